package com.welronor.just_engage.facilities;

public interface FacilityLocationData {
    // passes the selected location id and name from the bottom sheet dialog to its host activity
    void LocData(String activityID, String activity);
}
