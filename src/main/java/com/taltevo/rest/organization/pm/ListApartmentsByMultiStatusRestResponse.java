/*
 * Response wrapper whose payload is a ListApartmentsByMultiStatusResponse from the address
 * package; getResponse returns the held reference directly.
 */
package com.taltevo.rest.organization.pm;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.address.ListApartmentsByMultiStatusResponse;

public class ListApartmentsByMultiStatusRestResponse extends RestResponseBase {
    private ListApartmentsByMultiStatusResponse response;

    public ListApartmentsByMultiStatusResponse getResponse() {
        return response;
    }
}
