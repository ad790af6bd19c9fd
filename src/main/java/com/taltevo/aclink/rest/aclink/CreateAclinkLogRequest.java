package com.taltevo.aclink.rest.aclink;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public class CreateAclinkLogRequest extends RestRequestBase {

    public CreateAclinkLogRequest(Context context) {
        super(context);
        setOriginApi("/aclink/createAclinkLog");
    }
}
