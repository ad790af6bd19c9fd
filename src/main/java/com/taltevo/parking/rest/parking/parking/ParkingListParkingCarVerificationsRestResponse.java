/*
 * Adds a ListParkingCarVerificationsResponse payload to RestResponseBase, exposed only by
 * getResponse, so the field stays null unless set reflectively.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.ListParkingCarVerificationsResponse;
import com.taltevo.rest.RestResponseBase;

public class ParkingListParkingCarVerificationsRestResponse extends RestResponseBase {
    private ListParkingCarVerificationsResponse response;

    public ListParkingCarVerificationsResponse getResponse() {
        return response;
    }
}
