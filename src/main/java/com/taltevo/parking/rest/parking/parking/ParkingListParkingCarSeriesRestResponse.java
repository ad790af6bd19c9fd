/*
 * Adds a ListParkingCarSeriesResponse payload to RestResponseBase, exposed only by getResponse
 * with no setter beside it.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.ListParkingCarSeriesResponse;
import com.taltevo.rest.RestResponseBase;

public class ParkingListParkingCarSeriesRestResponse extends RestResponseBase {
    private ListParkingCarSeriesResponse response;

    public ListParkingCarSeriesResponse getResponse() {
        return response;
    }
}
