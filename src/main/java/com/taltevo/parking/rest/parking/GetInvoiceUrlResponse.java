/*
 * Wraps one invoice URL string; it has a getter but no setter, and toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.parking.rest.parking;

import com.taltevo.util.StringHelper;

public class GetInvoiceUrlResponse {
    private String invoiceUrl;

    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
