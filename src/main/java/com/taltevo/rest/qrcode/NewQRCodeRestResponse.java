/*
 * RestResponseBase subclass holding a QRCodeDTO, the same payload type that
 * GetQRCodeInfoRestResponse uses.
 */
package com.taltevo.rest.qrcode;

import com.taltevo.rest.RestResponseBase;

public class NewQRCodeRestResponse extends RestResponseBase {
    private QRCodeDTO response;

    public QRCodeDTO getResponse() {
        return response;
    }
}
