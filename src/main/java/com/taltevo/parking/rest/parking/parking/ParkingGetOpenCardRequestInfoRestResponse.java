/*
 * Same shape as ParkingGetOpenCardInfoRestResponse: an OpenCardInfoDTO payload on top of
 * RestResponseBase.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.OpenCardInfoDTO;
import com.taltevo.rest.RestResponseBase;

public class ParkingGetOpenCardRequestInfoRestResponse extends RestResponseBase {
    private OpenCardInfoDTO response;

    public OpenCardInfoDTO getResponse() {
        return response;
    }
}
