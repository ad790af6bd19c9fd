/*
 * Read-only Byte status of a plate change, wrapped by ParkingChangePlateNumberRestResponse;
 * toString goes through StringHelper.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.util.StringHelper;

public class ParkingChangePlateNumberResponse {
    private Byte status;

    public Byte getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
