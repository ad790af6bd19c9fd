/*
 * Read-only Byte isMax result, wrapped by ParkingCheckIsMaxRequestRestResponse; it stays null
 * unless something fills it.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.util.StringHelper;

public class ParkingCheckIsMaxRequestResponse {
    private Byte isMax;

    public Byte getIsMax() {
        return isMax;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
