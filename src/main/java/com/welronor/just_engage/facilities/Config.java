/*
 * Holds the endpoint addresses used by the facility and quiz screens. Each one appends a script
 * name to one of two base constants, so a change of host only touches the base.
 */
package com.welronor.just_engage.facilities;

public class Config {
   //The Base URL
    public static final String FUNQUIZ_BASE_URL = "https://quiz.example/app/syfeventomate/funquiz/";
    public static final String FACILITY_BASE_URL = "https://203.0.113.10/app/syfeventomate/facility/";

   //Full URL
    public static final String FUNQUIZ_LOADQUESTION = FUNQUIZ_BASE_URL + "loadQuizDetails.php";
    public static final String FUNQUIZ_SUBMITQUIZMCQ = FUNQUIZ_BASE_URL + "submitQuizMCQ.php";

    //Full URL
    public static final String FACILITY_HOME = FACILITY_BASE_URL + "facility.php";
    public static final String facility_feedback = FACILITY_BASE_URL + "feedbackQuery.php";
    /**
     * Resolves to the same endpoint as FACILITY_ISSUES below.
     */
    public static final String FACILITY_SUB_ISSUES = FACILITY_BASE_URL + "facilityIssues.php";
    public static final String RESOLVED = FACILITY_BASE_URL + "selfResolve.php";

    public static final String FACILITY_ISSUES = FACILITY_BASE_URL + "facilityIssues.php";
    public static final String FACILITY_ISSUE_REPORT = FACILITY_BASE_URL + "issueReported.php";
    public static final String FACILITY_REPORTED_ISSUES = FACILITY_BASE_URL + "fetchReportedIssues.php";
    public static final String DETAILED_REPORT = FACILITY_BASE_URL + "fetchStatusByID.php";
    public static final String FACILITY_RATING_SUBMIT = FACILITY_BASE_URL + "feedbackQuerySubmit.php";
    public static final String FACILITY_STATUSBYIDFEED = FACILITY_BASE_URL + "fetchStatusByIDFeed.php";
    /**
     * Posted to by FacilityCategoryScreen to fetch the category list of a department.
     */
    public static final String FACILITY_CATEGORY = FACILITY_BASE_URL + "facilityCategory.php";
}
