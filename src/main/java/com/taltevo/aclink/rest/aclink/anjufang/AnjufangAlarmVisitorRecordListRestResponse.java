/*
 * Wraps an AlarmRecordListResponse in a RestResponseBase subclass, exposed through a getter only.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

import com.taltevo.rest.RestResponseBase;

public class AnjufangAlarmVisitorRecordListRestResponse extends RestResponseBase {
    private AlarmRecordListResponse response;

    public AlarmRecordListResponse getResponse() {
        return response;
    }
}
