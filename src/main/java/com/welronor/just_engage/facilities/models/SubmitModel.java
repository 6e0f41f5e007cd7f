/*
 * A plain holder for one submitted issue: the issue, facility id, issue id, feedback id, issue
 * text, floor number and facility type. All of them are Strings, with matching getters and
 * setters, and nothing is validated, so nulls or empty values pass through unchanged.
 */
package com.welronor.just_engage.facilities.models;

public class SubmitModel {

    private String facilityID;
    private String issueID;
    private String feedbackID;
    private String issue;
    private String issueText;
    /**
     * The floor number is held as text, so nothing checks that it is numeric.
     */
    private String floorNo;
    private String facilityType;

    /**
     * The issue comes first here but last in the field assignments. Because every parameter is a
     * String, swapped arguments such as issueID and feedbackID still compile and are stored in the
     * wrong fields.
     */
    public SubmitModel(String issue, String facilityID, String issueID, String feedbackID, String issueText, String floorNo, String facilityType) {

        this.facilityID = facilityID;
        this.issueID = issueID;
        this.feedbackID = feedbackID;
        this.issueText = issueText;
        this.floorNo = floorNo;
        this.facilityType = facilityType;
        this.issue = issue;

    }

    public String getFacilityID() {
        return facilityID;
    }

    public void setFacilityID(String facilityID) {
        this.facilityID = facilityID;
    }

    public String getIssueID() {
        return issueID;
    }

    public void setIssueID(String issueID) {
        this.issueID = issueID;
    }

    public String getFeedbackID() {
        return feedbackID;
    }

    public void setFeedbackID(String feedbackID) {
        this.feedbackID = feedbackID;
    }

    public String getIssueText() {
        return issueText;
    }

    public void setIssueText(String issueText) {
        this.issueText = issueText;
    }

    public String getFloorNo() {
        return floorNo;
    }

    public void setFloorNo(String floorNo) {
        this.floorNo = floorNo;
    }

    public String getFacilityType() {
        return facilityType;
    }

    public void setFacilityType(String facilityType) {
        this.facilityType = facilityType;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }
}
