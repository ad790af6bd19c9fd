package com.taltevo.rest.qrcode;

import com.taltevo.rest.RestResponseBase;

public class GetQRCodeInfoRestResponse extends RestResponseBase {
    private String errorDescription;
    private QRCodeDTO response;

    public String getErrorDescription() {
        return errorDescription;
    }

    public QRCodeDTO getResponse() {
        return response;
    }
}
