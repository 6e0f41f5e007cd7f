/*
 * Parcelable pair of feedback id and name. writeToParcel writes feedbackID and then feedbackName,
 * and the private Parcel constructor reads them back in that same order; changing one order
 * without the other would swap the two fields on unparcelling.
 */
package com.welronor.just_engage.facilities.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One feedback choice of an issue option: feedbackID "1", "2" or "3" picks the radio button that
 * shows feedbackName. Parcelable because IssueOptions parcels its list of them.
 */
public class FeedbackModel implements Parcelable {

    private String feedbackID;
    private String feedbackName;

    /**
     * The no-arg constructor lets Gson or the setters build an instance.
     */
    public FeedbackModel() {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(feedbackID);
        parcel.writeString(feedbackName);
    }

    private FeedbackModel(Parcel parcel) {
        feedbackID = parcel.readString();
        feedbackName = parcel.readString();
    }

    /**
     * Android finds the CREATOR field by name to rebuild instances and arrays, so it has to stay
     * public static final with this name.
     */
    public static final Creator<FeedbackModel> CREATOR = new Creator<FeedbackModel>() {
        @Override
        public FeedbackModel createFromParcel(Parcel parcel) {
            return new FeedbackModel(parcel);
        }

        @Override
        public FeedbackModel[] newArray(int size) {
            return new FeedbackModel[size];
        }
    };
}
