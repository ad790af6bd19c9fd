/*
 * RestResponseBase wrapper whose payload is a QRCodeDTO, read through getResponse.
 */
package com.taltevo.rest.qrcode;

import com.taltevo.rest.RestResponseBase;

public class GetQRCodeInfoRestResponse extends RestResponseBase {
    private QRCodeDTO response;

    public QRCodeDTO getResponse() {
        return response;
    }
}
