/*
 * Holds one desk from a floor listing, built by BookDeskActivity with all eight values taken from
 * a desks entry of the reply. Only the constructor fills bookingStatus and dateOfBooking, while
 * the other fields can be changed later through setters.
 */
package com.welronor.just_engage.myDesk.models;

import java.io.Serializable;

/**
 * One desk slot. bookingStatus is "0" free, "1" booked, "2" under maintenance.
 */
public class SlotLayoutModel implements Serializable {

    private String bookingID;
    private String deskName;
    private String deskID;
    /**
     * Has no setter, so a desk's status changes only when a new load rebuilds the model; compare
     * it as a string, such as "1", not as a number.
     */
    private String bookingStatus;
    private String dateOfBooking;
    private String startDate;
    private String endDate;
    private String message;

    /**
     * The order is bookingID, deskName, deskID, bookingStatus, dateOfBooking, startDate, endDate,
     * message; all are strings, so swapping two still compiles.
     */
    public SlotLayoutModel(String bookingID, String deskName, String deskID, String bookingStatus, String dateOfBooking, String startDate, String endDate, String message) {
        this.bookingID = bookingID;
        this.deskName = deskName;
        this.deskID = deskID;
        this.bookingStatus = bookingStatus;
        this.dateOfBooking = dateOfBooking;
        this.startDate = startDate;
        this.endDate = endDate;
        this.message = message;
    }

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

    public String getDeskID() {
        return deskID;
    }

    public void setDeskID(String deskID) {
        this.deskID = deskID;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public String getDateOfBooking() {
        return dateOfBooking;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
