package com.welronor.just_engage.models;

/**
 * A partner request row: an incoming request (reqID, firstName, lastName) or a line of text
 * (message) for sent requests and rooms.
 */
public class RequestFound {

    private String reqID;
    private String firstName;
    private String lastName;
    private String message;

    public RequestFound() {
    }

    public RequestFound(String reqID, String firstName, String lastName) {
        this.reqID = reqID;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getReqID() {
        return reqID;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
