/*
 * Holds a notification's time and text as two strings, with a getter and setter for each.
 */
package com.welronor.just_engage.pushnotification;

public class Message {

    private String time;
    private String message;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
