/*
 * Builds the REST request that sends an AlarmRecordListCommand to the admin alarm-handling
 * endpoint and reads the reply as a StringRestResponse.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;

public final class HandleByAdminRequest extends RestRequestBase {

    public HandleByAdminRequest(Context context, AlarmRecordListCommand cmd) {
        super(context, cmd);

        setOriginApi("/aclink/anjufang/alarm/handleByAdmin");
        setResponseClazz(StringRestResponse.class);
    }
}
