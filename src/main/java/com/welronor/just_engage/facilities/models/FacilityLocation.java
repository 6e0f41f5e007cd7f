/*
 * Serializable holder of a location id and its display text, so it can be put into an Intent or
 * Bundle; location is set only through the constructor.
 */
package com.welronor.just_engage.facilities.models;

import java.io.Serializable;

public class FacilityLocation implements Serializable {

    private String id;
    private String location;

    public FacilityLocation(String id, String location) {
        this.id = id;
        this.location = location;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }
}
