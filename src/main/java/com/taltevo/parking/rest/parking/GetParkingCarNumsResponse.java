/*
 * Holds the car count as a nullable Integer with no setter, and delegates toString to
 * StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;

public class GetParkingCarNumsResponse {
    private Integer carNum;

    public Integer getCarNum() {
        return carNum;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
