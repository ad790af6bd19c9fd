/*
 * Envelope whose body is one ListParkingRechargeOrdersResponse object rather than a list;
 * errorCode and its siblings come from RestResponseBase.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.ListParkingRechargeOrdersResponse;
import com.taltevo.rest.RestResponseBase;

public class ParkingListParkingRechargeOrdersRestResponse extends RestResponseBase {
    private ListParkingRechargeOrdersResponse response;

    public ListParkingRechargeOrdersResponse getResponse() {
        return response;
    }
}
