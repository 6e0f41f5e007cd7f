package com.welronor.just_engage.facilities.models;

/**
 * One issue of a facility. optionType is "checkbox" or anything else for radio buttons and
 * must not be null; optionCount ("2", "3" or "4") says how many of option1..option4 are shown.
 */
public class FacilityIssueModel {

    private String issueID;
    private String facilityID;
    private String issue;
    private String optionType;
    private String optionCount;
    private String option1;
    private String option2;
    private String option3;
    private String option4;

    public String getIssueID() {
        return issueID;
    }

    public void setIssueID(String issueID) {
        this.issueID = issueID;
    }

    public String getFacilityID() {
        return facilityID;
    }

    public void setFacilityID(String facilityID) {
        this.facilityID = facilityID;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getOptionType() {
        return optionType;
    }

    public String getOptionCount() {
        return optionCount;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }
}
