package com.taltevo.aclink.rest.aclink.weigen;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class ResetWeigenRequest extends RestRequestBase {

    public ResetWeigenRequest(Context context) {
        super(context);
        setOriginApi("/aclink/weigen/resetWeigen");
    }
}
