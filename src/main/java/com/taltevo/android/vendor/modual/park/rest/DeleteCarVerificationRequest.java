/*
 * Describes the REST call that deletes a car verification. It hands the command to
 * RestRequestBase, targets the deleteCarVerification path, and has replies parsed as
 * ParkingGetParkingCarVerificationByIdRestResponse. The DTO field is only stored and returned by
 * its accessors for callers to attach data.
 */
package com.taltevo.android.vendor.modual.park.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.parking.rest.parking.DeleteCarVerificationCommand;
import com.taltevo.parking.rest.parking.ParkingCarVerificationDTO;
import com.taltevo.parking.rest.parking.parking.ParkingGetParkingCarVerificationByIdRestResponse;

public class DeleteCarVerificationRequest extends RestRequestBase {

    private ParkingCarVerificationDTO parkingCarVerification;

    public DeleteCarVerificationRequest(Context context, DeleteCarVerificationCommand command) {
        super(context, command);
        setApi("/parking/deleteCarVerification");
        setResponseClazz(ParkingGetParkingCarVerificationByIdRestResponse.class);
    }

    public ParkingCarVerificationDTO getParkingCarVerificationDTO() {
        return parkingCarVerification;
    }

    public void setParkingCarVerificationDTO(ParkingCarVerificationDTO parkingCarVerification) {
        this.parkingCarVerification = parkingCarVerification;
    }

}
