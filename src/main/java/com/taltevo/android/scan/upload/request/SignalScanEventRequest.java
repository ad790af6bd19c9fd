package com.taltevo.android.scan.upload.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.contentserver.UploadFileInfoCommand;

/**
 * Tells the PC page scanned for an upload id what to upload and where. Its answer carries nothing
 * the app reads.
 */
public class SignalScanEventRequest extends RestRequestBase {

    public SignalScanEventRequest(Context context, UploadFileInfoCommand cmd) {
        super(context, cmd);
        setApi("/contentServer/signalScanEvent");
    }
}
