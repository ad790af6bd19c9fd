/*
 * Answer envelope whose body is a ListParkingCardRequestResponse; the error fields come from
 * RestResponseBase, whose isSuccess is worth checking before getResponse.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.ListParkingCardRequestResponse;
import com.taltevo.rest.RestResponseBase;

public class ParkingListParkingCardRequestsRestResponse extends RestResponseBase {
    private ListParkingCardRequestResponse response;

    public ListParkingCardRequestResponse getResponse() {
        return response;
    }
}
