/*
 * Adds a GetInvoiceUrlResponse payload, read only through getResponse, to what RestResponseBase
 * already holds.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.GetInvoiceUrlResponse;
import com.taltevo.rest.RestResponseBase;

public class ParkingGetInvoiceUrlRestResponse extends RestResponseBase {
    private GetInvoiceUrlResponse response;

    public GetInvoiceUrlResponse getResponse() {
        return response;
    }
}
