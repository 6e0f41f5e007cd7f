package com.welronor.just_engage.models;

import java.io.Serializable;

/**
 * One activity that earned the customer points (UserInfo.activities). Serializable, since the
 * details dialog keeps the list in its arguments.
 */
public class LeaderBoardDetails implements Serializable {

    private String createdDate;
    private String departmentName;
    private String points;

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
