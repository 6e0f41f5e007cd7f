/*
 * Read-only contact name and mobile number; the class offers no setters.
 */
package com.welronor.just_engage.models;

public class Contactu {

    private String contactName;
    private String mobileNumber;

    public String getContactName() {
        return contactName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }
}
