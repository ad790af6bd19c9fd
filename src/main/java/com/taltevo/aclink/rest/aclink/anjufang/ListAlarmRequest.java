/*
 * Builds the REST request that posts a ListAlarmCommand to the alarm-list endpoint and parses the
 * reply as AnjufangAlarmAlarmListRestResponse.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;

public final class ListAlarmRequest extends RestRequestBase {

    public ListAlarmRequest(Context context, ListAlarmCommand cmd) {
        super(context, cmd);

        setOriginApi("/aclink/anjufang/alarm/alarmList");
        setResponseClazz(AnjufangAlarmAlarmListRestResponse.class);
    }
}
