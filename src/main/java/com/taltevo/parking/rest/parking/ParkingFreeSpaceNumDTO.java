/*
 * Read-only holder of one Integer free-space count, wrapped by ParkingGetFreeSpaceNumRestResponse;
 * toString is handed to StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;

public class ParkingFreeSpaceNumDTO {
    private Integer freeSpaceNum;

    public Integer getFreeSpaceNum() {
        return freeSpaceNum;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
