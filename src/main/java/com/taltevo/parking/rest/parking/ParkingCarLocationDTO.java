/*
 * Describes where a parked car is: its image URL, entry time, floor, location text, lot name,
 * parking time, plate and space number. Every field has a getter only, and toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;

public class ParkingCarLocationDTO {
    private String carImageUrl;
    private Long entryTime;
    private String floorName;
    private String location;
    private String parkingName;
    /**
     * Parking time is held as a String, while entryTime above is a Long.
     */
    private String parkingTime;
    private String plateNumber;
    private String spaceNo;

    public String getCarImageUrl() {
        return carImageUrl;
    }

    public Long getEntryTime() {
        return entryTime;
    }

    public String getFloorName() {
        return floorName;
    }

    public String getLocation() {
        return location;
    }

    public String getParkingName() {
        return parkingName;
    }

    public String getParkingTime() {
        return parkingTime;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public String getSpaceNo() {
        return spaceNo;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
