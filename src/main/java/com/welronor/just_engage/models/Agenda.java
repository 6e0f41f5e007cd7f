package com.welronor.just_engage.models;

/**
 * One agenda session. startTime and agendaDate must not be null: the adapter hides the view
 * when one is empty. rating tells whether the session can be rated; agendaID names the session
 * whose questionnaire the rate icon opens.
 */
public class Agenda {

    private String agendaID;
    private String description;
    private String startTime;
    private String agendaDate;
    private boolean rating;

    public String getAgendaID() {
        return agendaID;
    }

    public String getDescription() {
        return description;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getAgendaDate() {
        return agendaDate;
    }

    public boolean getRating() {
        return rating;
    }

    public void setRating(boolean rating) {
        this.rating = rating;
    }
}
