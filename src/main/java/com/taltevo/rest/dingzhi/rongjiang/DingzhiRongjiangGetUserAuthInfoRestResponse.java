/*
 * Adds a DingzhiRongjiangGetUserAuthInfoResponse payload to RestResponseBase; getResponse returns
 * it, or null if it was never assigned.
 */
package com.taltevo.rest.dingzhi.rongjiang;

import com.taltevo.rest.RestResponseBase;

public class DingzhiRongjiangGetUserAuthInfoRestResponse extends RestResponseBase {
    private DingzhiRongjiangGetUserAuthInfoResponse response;

    public DingzhiRongjiangGetUserAuthInfoResponse getResponse() {
        return response;
    }
}
