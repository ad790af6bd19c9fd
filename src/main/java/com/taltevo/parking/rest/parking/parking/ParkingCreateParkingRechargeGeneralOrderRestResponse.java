/*
 * Carries a CreateParkingGeneralOrderResponse payload on top of RestResponseBase; the temporary
 * general order response holds the same type.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.CreateParkingGeneralOrderResponse;
import com.taltevo.rest.RestResponseBase;

public class ParkingCreateParkingRechargeGeneralOrderRestResponse extends RestResponseBase {
    private CreateParkingGeneralOrderResponse response;

    public CreateParkingGeneralOrderResponse getResponse() {
        return response;
    }
}
