/*
 * Carries one issue option: two headings, facility and issue ids, feedback id, name and count,
 * comment and photo field values, the issue text and a FeedbackModel list. It can travel through a
 * Parcel, for example in Intent extras. The public constructor sets eight fields, and feedbackID,
 * feedbackName and feedbackCount stay null until their setters run. writeToParcel and the private
 * Parcel constructor handle the fields in the same order, and CREATOR uses that constructor to
 * rebuild instances on the receiving side.
 */
package com.welronor.just_engage.facilities.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class IssueOptions implements Parcelable {


    private String facilityID;
    private String issueID;
    private String feedbackName;
    private String feedbackID;

    private String option_heading;
    private String option_heading2;

    /**
     * Parcelled with writeList, so each FeedbackModel must be a type that Parcel.writeList
     * accepts, or writing throws.
     */
    private List<FeedbackModel> feedList;
    private String commentField;
    private String photoField;
    private String issue;

    public String getCommentField() {
        return commentField;
    }

    public void setCommentField(String commentField) {
        this.commentField = commentField;
    }

    /**
     * Kept as a String and never set by the constructor; it is still parcelled, so it is null
     * after a round trip if no setter ran.
     */
    private String feedbackCount;


    public List<FeedbackModel> getFeedList() {
        return feedList;
    }

    public void setFeedList(List<FeedbackModel> feedList) {
        this.feedList = feedList;
    }



    public String getFeedbackCount() {
        return feedbackCount;
    }

    public void setFeedbackCount(String feedbackCount) {
        this.feedbackCount = feedbackCount;
    }



    public String getFacilityID() {
        return facilityID;
    }

    public void setFacilityID(String facilityID) {
        this.facilityID = facilityID;
    }

    public String getIssueID() {
        return issueID;
    }

    public void setIssueID(String issueID) {
        this.issueID = issueID;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    /**
     * The arguments come in a different order from the fields: headings, facility id, issue id,
     * comment, photo, list, then issue. Because most of them are Strings, swapped arguments still
     * compile.
     */
    public IssueOptions(String option_heading, String option_heading2, String facilityID, String issueID, String commentField, String photoField, List<FeedbackModel> feedList, String issue){
        this.option_heading = option_heading;
        this.option_heading2 = option_heading2;
        this.facilityID = facilityID;
        this.issueID = issueID;
        this.feedList = feedList;
        this.commentField = commentField;
        this.photoField = photoField;
        this.issue = issue;

    }


    public String getFeedbackID() {
        return feedbackID;
    }

    public void setFeedbackID(String feedbackID) {
        this.feedbackID = feedbackID;
    }

    public String getFeedbackName() {
        return feedbackName;
    }

    public void setFeedbackName(String feedbackName) {
        this.feedbackName = feedbackName;
    }

    public String getOption_heading() {
        return option_heading;
    }

    public void setOption_heading(String option_heading) {
        this.option_heading = option_heading;
    }

    public String getOption_heading2() {
        return option_heading2;
    }

    public void setOption_heading2(String option_heading2) {
        this.option_heading2 = option_heading2;
    }

    public String getPhotoField() {
        return photoField;
    }

    public void setPhotoField(String photoField) {
        this.photoField = photoField;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    // Write order must match the read order in the Parcel constructor.
    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeString(option_heading);
        parcel.writeString(option_heading2);
        parcel.writeString(facilityID);
        parcel.writeString(issueID);
        parcel.writeString(feedbackID);
        parcel.writeString(feedbackName);
        parcel.writeString(commentField);
        parcel.writeString(issue);
        parcel.writeString(photoField);
        parcel.writeString(feedbackCount);
        // The list is written last, so the Parcel constructor must read it last.
        parcel.writeList(feedList);
    }

    private IssueOptions(Parcel parcel){

        option_heading = parcel.readString();
        option_heading2 = parcel.readString();
        facilityID = parcel.readString();
        issueID = parcel.readString();
        feedbackID = parcel.readString();
        feedbackName = parcel.readString();
        commentField = parcel.readString();
        issue = parcel.readString();
        photoField = parcel.readString();
        feedbackCount = parcel.readString();

        // A null list written by writeList comes back as null. The app's class loader reads the
        // FeedbackModel items; the result is an unchecked cast to List<FeedbackModel>.
        feedList = parcel.readArrayList(FeedbackModel.class.getClassLoader());

    }

    /**
     * Parcelable requires a static field named CREATOR; Android finds it by reflection when it
     * unparcels.
     */
    public static final Creator<IssueOptions>  CREATOR = new Creator<IssueOptions>() {
        @Override
        public IssueOptions createFromParcel(Parcel parcel) {
            return new IssueOptions(parcel);
        }

        @Override
        public IssueOptions[] newArray(int size) {
            // The array's slots start as null; Android fills them as it reads the elements.
            return new IssueOptions[size];
        }
    };
}
