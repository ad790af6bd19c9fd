/*
 * Declares no fields of its own, so it carries only what RestResponseBase defines.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.rest.RestResponseBase;

public class ParkingGetParkingCarVerificationByIdRestResponse extends RestResponseBase {
}
