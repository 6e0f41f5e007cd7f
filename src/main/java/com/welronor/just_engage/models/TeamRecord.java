/*
 * Holds one team's leaderboard row as two strings, a department name and its points total, read
 * and written through plain getters and setters.
 */
package com.welronor.just_engage.models;

/**
 * One row of the team leaderboard (UserInfo.portfolioData).
 */
public class TeamRecord {

    private String departmentName;
    /**
     * Points are kept as a string, so sorting or adding totals needs parsing first.
     */
    private String totalPoints;

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(String totalPoints) {
        this.totalPoints = totalPoints;
    }
}
