/*
 * Requests /qrcode/checkBarcode through RestRequestBase with a CheckBarcodeCommand from the
 * barcode package, and names CheckBarcodeRestResponse as the reply type.
 */
package com.taltevo.android.rest.qrcode;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.barcode.CheckBarcodeCommand;
import com.taltevo.rest.barcode.CheckBarcodeRestResponse;

public class CheckBarcodeRequest extends RestRequestBase {

    public CheckBarcodeRequest(Context context, CheckBarcodeCommand cmd) {
        super(context, cmd);
        setApi("/qrcode/checkBarcode");
        setResponseClazz(CheckBarcodeRestResponse.class);
    }
}
