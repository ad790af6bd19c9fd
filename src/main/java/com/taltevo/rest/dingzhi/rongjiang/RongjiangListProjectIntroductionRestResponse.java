/*
 * Extends RestResponseBase with a DingzhiRongjiangListProjectIntroductionResponse payload; the
 * class name drops the Dingzhi prefix that its payload type carries.
 */
package com.taltevo.rest.dingzhi.rongjiang;

import com.taltevo.rest.RestResponseBase;

public class RongjiangListProjectIntroductionRestResponse extends RestResponseBase {
    private DingzhiRongjiangListProjectIntroductionResponse response;

    public DingzhiRongjiangListProjectIntroductionResponse getResponse() {
        return response;
    }
}
