/*
 * Holds one string that can only be read; with no setter it stays null unless set by reflection.
 */
package com.welronor.just_engage.models;

public class Notification {

    private String notificationContent;

    public String getNotificationContent() {
        return notificationContent;
    }
}
