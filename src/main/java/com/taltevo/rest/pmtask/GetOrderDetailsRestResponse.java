/*
 * Wraps a PmTaskOrderDTO, with its fees and products, as the RestResponseBase payload.
 */
package com.taltevo.rest.pmtask;

import com.taltevo.rest.RestResponseBase;

public class GetOrderDetailsRestResponse extends RestResponseBase {
    private PmTaskOrderDTO response;

    public PmTaskOrderDTO getResponse() {
        return response;
    }
}
