/*
 * Carries a parking lot name and a plate number as strings, both getter-only; toString goes
 * through StringHelper.toJsonString.
 */
package com.taltevo.rest.rentalv2;

import com.taltevo.util.StringHelper;

public class VipParkingUseInfoDTO {
    private String parkingLotName;
    private String plateNumber;

    public String getParkingLotName() {
        return parkingLotName;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
