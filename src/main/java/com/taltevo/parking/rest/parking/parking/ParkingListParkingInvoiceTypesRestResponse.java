/*
 * Answer envelope with a List of ParkingInvoiceTypeDTO as its body; RestResponseBase.isSuccess is
 * false for a null or non-200 errorCode.
 */
package com.taltevo.parking.rest.parking.parking;

import com.taltevo.parking.rest.parking.ParkingInvoiceTypeDTO;
import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ParkingListParkingInvoiceTypesRestResponse extends RestResponseBase {
    private List<ParkingInvoiceTypeDTO> response;

    public List<ParkingInvoiceTypeDTO> getResponse() {
        return response;
    }
}
