/*
 * Builds the REST request that posts an AlarmRecordListCommand to the alarm visitor-record list
 * endpoint and parses the reply as AnjufangAlarmVisitorRecordListRestResponse.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class AlarmRecordListRequest extends RestRequestBase {

    public AlarmRecordListRequest(Context context, AlarmRecordListCommand cmd) {
        super(context, cmd);

        setOriginApi("/aclink/anjufang/alarm/visitorRecordList");
        setResponseClazz(AnjufangAlarmVisitorRecordListRestResponse.class);
    }
}
