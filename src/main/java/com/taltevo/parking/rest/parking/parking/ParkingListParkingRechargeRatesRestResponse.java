/*
 * Envelope with a List of ParkingRechargeRateDTO as its body; the class declares only a getter for
 * it, no setter.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.ParkingRechargeRateDTO;
import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ParkingListParkingRechargeRatesRestResponse extends RestResponseBase {
    private List<ParkingRechargeRateDTO> response;

    public List<ParkingRechargeRateDTO> getResponse() {
        return response;
    }
}
