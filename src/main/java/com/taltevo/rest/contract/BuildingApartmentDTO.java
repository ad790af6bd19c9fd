package com.taltevo.rest.contract;

import com.taltevo.util.StringHelper;

public class BuildingApartmentDTO {
    private String apartmentName;
    private String buildingName;

    public String getApartmentName() {
        return apartmentName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
