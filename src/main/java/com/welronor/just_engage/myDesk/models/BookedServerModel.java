/*
 * Carries a desk booking both ways: BookDeskActivity reads deskID and the start and end date and
 * time from one instance to build its post, and Gson fills a new instance from the reply with the
 * status and messages. Dates and times are kept as the strings the screens send and receive.
 */
package com.welronor.just_engage.myDesk.models;

import java.io.Serializable;

/**
 * A booking request and the server's answer to it: status is true when the desk was booked.
 */
public class BookedServerModel implements Serializable {

    private String bookingID;
    private String deskID;
    private String deskName;
    private String startDate;
    private String endDate;
    /**
     * Sent as its own parameter next to startDate, so date and time stay separate strings, such as
     * 05:30 PM.
     */
    private String startTime;
    private String endTime;
    private String message;
    /**
     * Has a getter but no setter, so only Gson fills it.
     */
    private String message2;
    /**
     * A primitive boolean, so it stays false when the reply has no status key, and
     * BookDeskActivity then reloads the desks.
     */
    private boolean status;

    public String getBookingID() {
        return bookingID;
    }

    public void setBookingID(String bookingID) {
        this.bookingID = bookingID;
    }

    public String getDeskID() {
        return deskID;
    }

    public void setDeskID(String deskID) {
        this.deskID = deskID;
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

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage2() {
        return message2;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
