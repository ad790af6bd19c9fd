/*
 * Envelope of the yunDingCheckCode reply. Its CheckCodeResponse payload has a getter but no
 * setter.
 */
package com.taltevo.aclink.rest.aclink.yunding;

import com.taltevo.rest.RestResponseBase;

public class CheckCodeRestResponse extends RestResponseBase {
    private CheckCodeResponse response;

    public CheckCodeResponse getResponse() {
        return response;
    }
}
