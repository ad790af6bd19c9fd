/*
 * Builds the REST request that sends an AlarmFlowDTO to the create-alarm-flow workflow endpoint
 * and expects a plain StringRestResponse back.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;

public final class CreateAlarmFlowRequest extends RestRequestBase {

    public CreateAlarmFlowRequest(Context context, AlarmFlowDTO cmd) {
        super(context, cmd);

        setOriginApi("/aclink/anjufang/workflow/createAlarmFlow");
        setResponseClazz(StringRestResponse.class);
    }
}
