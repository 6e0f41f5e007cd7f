/*
 * Plain Gson target whose fields are filled from matching JSON keys. Which fields end up non-null
 * depends on whether a category record or a facility record was parsed.
 */
package com.welronor.just_engage.facilities.models;

/**
 * A facility category (categoryID, categoryName) or a facility (facilityID, name), filled by
 * Gson from the resultStatus array.
 */
public class FacilityModel {

    private String eventID;
    private String categoryID;
    private String categoryName;
    private String facilityID;
    private String name;

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    /**
     * categoryID and categoryName have no setters, so only Gson's reflection assigns them.
     */
    public String getCategoryID() {
        return categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getFacilityID() {
        return facilityID;
    }

    public void setFacilityID(String facilityID) {
        this.facilityID = facilityID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
