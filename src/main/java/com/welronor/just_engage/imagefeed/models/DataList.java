/*
 * Plain holder for one row of the image or message feed, with a getter and setter per field and no
 * checks on any value.
 */
package com.welronor.just_engage.imagefeed.models;

/**
 * One feed row, filled by hand: url is the photo (or the message text), liked is 0 when this
 * customer has not liked it.
 */
public class DataList {

    private String url;
    private String profileURL;
    private String name;
    private int likes;
    private int liked;
    /**
     * The message feed stores its messageID here, and the adapter hands it back as the message ID.
     */
    private String imageID;
    /**
     * ID of the customer who posted the item; the message feed compares it with the stored
     * customer ID to pick out the customer's own posts.
     */
    private String customerID;
    /**
     * Kept as the server's text and displayed as is, without parsing.
     */
    private String createdDate;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProfileURL() {
        return profileURL;
    }

    public void setProfileURL(String profileURL) {
        this.profileURL = profileURL;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public String getImageID() {
        return imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
