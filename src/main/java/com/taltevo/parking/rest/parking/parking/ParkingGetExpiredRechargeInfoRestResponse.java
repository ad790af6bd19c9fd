/*
 * Wraps a ParkingExpiredRechargeInfoDTO payload in a RestResponseBase subclass; with no setter,
 * the field starts null.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.ParkingExpiredRechargeInfoDTO;
import com.taltevo.rest.RestResponseBase;

public class ParkingGetExpiredRechargeInfoRestResponse extends RestResponseBase {
    private ParkingExpiredRechargeInfoDTO response;

    public ParkingExpiredRechargeInfoDTO getResponse() {
        return response;
    }
}
