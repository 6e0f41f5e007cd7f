/*
 * Two strings, each behind a getter and setter that store any value, null included, as given.
 */
package com.welronor.just_engage.models;

/**
 * The customer's own name and points (UserInfo.mydata).
 */
public class MyData {

    private String firstName;
    /**
     * Kept as text, so any arithmetic on the points needs a parse first.
     */
    private String points;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
