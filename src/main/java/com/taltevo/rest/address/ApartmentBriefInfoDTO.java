/*
 * Short apartment record holding its id, apartment name and building name. Each field is readable
 * and writable, so the record can be built field by field.
 */
package com.taltevo.rest.address;

import com.taltevo.util.StringHelper;

public class ApartmentBriefInfoDTO {
    private String apartmentName;
    private String buildingName;
    private Long id;

    public String getApartmentName() {
        return apartmentName;
    }

    public void setApartmentName(String apartmentName) {
        this.apartmentName = apartmentName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public Long getId() {
        return id;
    }

    /**
     * id is a boxed Long, so it stays null until set, and equality checks on it should use equals
     * rather than ==.
     */
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
