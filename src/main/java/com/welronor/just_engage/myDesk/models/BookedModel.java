/*
 * Carries one booking's id, desk name, start, end and sso as strings, with a getter and setter for
 * each, so Gson or a caller can fill it field by field.
 */
package com.welronor.just_engage.myDesk.models;

/**
 * A booking: filled by Gson from bookingDetails, or by hand for work-from-home requests
 * (deskName then holds the requester's first name).
 */
public class BookedModel {

    private String bookingID;
    private String deskName;
    private String startDate;
    private String endDate;
    private String sso;

    public String getBookingID() {
        return bookingID;
    }

    public void setBookingID(String bookingID) {
        this.bookingID = bookingID;
    }

    public String getDeskName() {
        return deskName;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * BookedLayoutAdapter passes this to countDownTimer, which expects "yyyy-MM-dd HH:mm:ss", so
     * whoever fills the model must use that format.
     */
    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getSso() {
        return sso;
    }

    public void setSso(String sso) {
        this.sso = sso;
    }
}
