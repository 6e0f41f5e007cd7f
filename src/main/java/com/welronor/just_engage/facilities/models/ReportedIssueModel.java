/*
 * Gson target for one element of the reported-issues resultStatus array; field names must match
 * the JSON keys exactly.
 */
package com.welronor.just_engage.facilities.models;

/**
 * One reported issue. issueStatus and locationName must not be null; an empty locationName
 * hides the location.
 */
public class ReportedIssueModel {

    private String id;
    private String issue;
    private String issueStatus;
    private String locationName;
    private String createdDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    /**
     * issueStatus and locationName have no setters, so only Gson's reflection fills them.
     */
    public String getIssueStatus() {
        return issueStatus;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
