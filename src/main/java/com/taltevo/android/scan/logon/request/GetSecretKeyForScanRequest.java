package com.taltevo.android.scan.logon.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.message.rest.messaging.GetSercetKeyForScanCommand;
import com.taltevo.rest.StringRestResponse;

/**
 * Asks for the message that confirms a PC logon; the answer is that message as a string.
 */
public class GetSecretKeyForScanRequest extends RestRequestBase {

    public GetSecretKeyForScanRequest(Context context, GetSercetKeyForScanCommand cmd) {
        super(context, cmd);
        setApi("/messaging/getSercetKeyForScan");
        setResponseClazz(StringRestResponse.class);
    }
}
