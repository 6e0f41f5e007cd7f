/*
 * Holds seven strings, among them an event ID, a department and a web URL. Only image, eventID and
 * departmentName can be written through setters; the other four fields are read-only, so they stay
 * null unless set by reflection, for example by a JSON parser.
 */
package com.welronor.just_engage.models;

public class SelectChapterModel {

    private String image;
    private String eventID;
    private String departmentID;
    private String category;
    private String departmentName;
    private String webUrl;
    private String country;

    public String getImage() {
        return image;
    }

    /**
     * This setter and the other two let callers change the picture, event ID or department name
     * after the object has been filled.
     */
    public void setImage(String image) {
        this.image = image;
    }

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getDepartmentID() {
        return departmentID;
    }

    public String getCategory() {
        return category;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getCountry() {
        return country;
    }
}
