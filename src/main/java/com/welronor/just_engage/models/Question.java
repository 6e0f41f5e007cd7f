package com.welronor.just_engage.models;

/**
 * A feedback question; mOption holds the chosen option (1, 2 or 3), 0 until one is chosen.
 */
public class Question {

    private String question;
    private int mOption;

    public String getQuestion() {
        return question;
    }

    public int getmOption() {
        return mOption;
    }

    public void setmOption(int mOption) {
        this.mOption = mOption;
    }
}
