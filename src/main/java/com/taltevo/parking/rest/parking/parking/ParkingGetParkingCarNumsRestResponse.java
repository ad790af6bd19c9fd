/*
 * Adds a GetParkingCarNumsResponse payload to RestResponseBase; the class declares nothing else of
 * its own.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.GetParkingCarNumsResponse;
import com.taltevo.rest.RestResponseBase;

public class ParkingGetParkingCarNumsRestResponse extends RestResponseBase {
    private GetParkingCarNumsResponse response;

    public GetParkingCarNumsResponse getResponse() {
        return response;
    }
}
