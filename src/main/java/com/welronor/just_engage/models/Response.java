/*
 * Holds nine strings describing an event entry. Only image has a setter; each other field has only
 * a getter, so it stays null unless it is set by reflection, for example by a JSON parser.
 */
package com.welronor.just_engage.models;

public class Response {

    private String image;
    private String departmentID;
    private String departmentName;
    private String eventID;
    private String category;
    private String imgFeedBtn;
    private String charLenth;
    private String instructions;
    /**
     * Team size is text, not a number, so parse it before comparing or counting with it.
     */
    private String teamSize;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDepartmentID() {
        return departmentID;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getEventID() {
        return eventID;
    }

    public String getCategory() {
        return category;
    }

    public String getImgFeedBtn() {
        return imgFeedBtn;
    }

    public String getCharLenth() {
        return charLenth;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getTeamSize() {
        return teamSize;
    }
}
