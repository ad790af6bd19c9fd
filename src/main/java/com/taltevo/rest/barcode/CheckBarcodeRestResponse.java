/*
 * Envelope typed to BarcodeDTO, carrying the barcode type and url.
 */
package com.taltevo.rest.barcode;

import com.taltevo.rest.RestResponseBase;

public class CheckBarcodeRestResponse extends RestResponseBase {
    private BarcodeDTO response;

    public BarcodeDTO getResponse() {
        return response;
    }
}
