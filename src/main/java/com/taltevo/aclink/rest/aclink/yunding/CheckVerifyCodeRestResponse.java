/*
 * Reply envelope of CheckVerifyCodeRequest: RestResponseBase fields plus a CheckVerifyCodeResponse
 * payload that can be read and replaced.
 */
package com.taltevo.aclink.rest.aclink.yunding;

import com.taltevo.rest.RestResponseBase;

public class CheckVerifyCodeRestResponse extends RestResponseBase {

    private CheckVerifyCodeResponse response;

    public CheckVerifyCodeResponse getResponse() {
        return response;
    }

    public void setResponse(CheckVerifyCodeResponse response) {
        this.response = response;
    }
}
