/*
 * Adds a ParkingRechargeOrderDTO payload, one recharge order with its status code, to
 * RestResponseBase.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.ParkingRechargeOrderDTO;
import com.taltevo.rest.RestResponseBase;

public class ParkingGetRechargeOrderResultRestResponse extends RestResponseBase {
    private ParkingRechargeOrderDTO response;

    public ParkingRechargeOrderDTO getResponse() {
        return response;
    }
}
