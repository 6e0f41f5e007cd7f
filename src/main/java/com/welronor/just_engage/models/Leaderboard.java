/*
 * Holds four strings for one person: first and last name, points and a portfolio name, each behind
 * a plain getter and setter that store any value, null included, without checks.
 */
package com.welronor.just_engage.models;

public class Leaderboard {

    private String firstName;
    private String lastName;
    /**
     * Points are kept as text, so ordering or adding them needs a parse first, and a value that is
     * not a number is stored as given.
     */
    private String points;
    private String portfolioName;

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

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPortfolioName() {
        return portfolioName;
    }

    public void setPortfolioName(String portfolioName) {
        this.portfolioName = portfolioName;
    }
}
