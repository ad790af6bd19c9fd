/*
 * Wraps a ListAlarmResponse in a RestResponseBase subclass; the payload can be read through
 * getResponse but not set through a method.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

import com.taltevo.rest.RestResponseBase;

public class AnjufangAlarmAlarmListRestResponse extends RestResponseBase {
    private ListAlarmResponse response;

    public ListAlarmResponse getResponse() {
        return response;
    }
}
