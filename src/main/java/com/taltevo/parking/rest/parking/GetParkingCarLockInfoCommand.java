package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;

public class GetParkingCarLockInfoCommand {
    private String plateNumber;

    public String getPlateNumber() {
        return plateNumber;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
