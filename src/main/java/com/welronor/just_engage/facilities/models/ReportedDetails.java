package com.welronor.just_engage.facilities.models;

/**
 * One message of a reported issue's thread: admin or me holds the text ("" hides that side,
 * never null); status 3 shows the admin's message in green.
 */
public class ReportedDetails {

    private String admin;
    private String me;
    private int status;
    private String createdDate;

    public String getAdmin() {
        return admin;
    }

    public String getMe() {
        return me;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
