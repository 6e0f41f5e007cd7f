package com.welronor.just_engage.facilities;

public interface FacilityLocationData {
    // passes the selected location name and id from the bottom sheet dialog to its host activity
    void LocData(String locationName, String locationID);
}
