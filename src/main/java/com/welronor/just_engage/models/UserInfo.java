package com.welronor.just_engage.models;

import java.util.List;

/**
 * The leaderboard reply, filled by Gson: the JSON keys are the field names.
 */
public class UserInfo {

    private List<IndividualRecord> leaderboard;
    private MyData mydata;
    private List<LeaderBoardDetails> activities;
    private List<TeamRecord> portfolioData;

    public List<IndividualRecord> getLeaderboard() {
        return leaderboard;
    }

    public MyData getMydata() {
        return mydata;
    }

    public List<LeaderBoardDetails> getActivities() {
        return activities;
    }

    public List<TeamRecord> getPortfolioData() {
        return portfolioData;
    }
}
