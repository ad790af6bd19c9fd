/*
 * Read-only per-building data for an app listing: the building id, the building name and a
 * floorNumber integer. Each is returned by a getter and is null until populated.
 */
package com.taltevo.rest.community;

import com.taltevo.util.StringHelper;

public class BuildingStatisticsForAppDTO {
    private Long buildingId;
    private String buildingName;
    private Integer floorNumber;

    public Long getBuildingId() {
        return buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public Integer getFloorNumber() {
        return floorNumber;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
