/*
 * Read-only pairing of an owner card id and Byte status with a nested ParkingCardDTO and
 * ParkingLotDTO; toString passes the whole object, nested DTOs included, to
 * StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;

public class ParkingOwnerCardDTO {
    private Long id;
    private ParkingCardDTO parkingCardDTO;
    private ParkingLotDTO parkingLotDTO;
    private Byte status;

    public Long getId() {
        return id;
    }

    public ParkingCardDTO getParkingCardDTO() {
        return parkingCardDTO;
    }

    public ParkingLotDTO getParkingLotDTO() {
        return parkingLotDTO;
    }

    public Byte getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
