/*
 * Plain getter and setter pairs for one leaderboard entry, with no checks on any value.
 */
package com.welronor.just_engage.models;

/**
 * One row of the individual leaderboard (UserInfo.leaderboard). lastName must not be empty,
 * its first letter is shown.
 */
public class IndividualRecord {

    private String firstName;
    private String lastName;
    /**
     * Points are kept as text, not as a number, so they are shown as received and need parsing
     * before any arithmetic or sorting.
     */
    private String totalPoints;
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

    public String getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(String totalPoints) {
        this.totalPoints = totalPoints;
    }

    public String getPortfolioName() {
        return portfolioName;
    }

    public void setPortfolioName(String portfolioName) {
        this.portfolioName = portfolioName;
    }
}
