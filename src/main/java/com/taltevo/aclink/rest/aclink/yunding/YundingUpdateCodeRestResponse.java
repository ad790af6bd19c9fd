/*
 * Envelope of the yunDingUpdateCode reply. Its YunDingUpdateCodeResponse payload has a getter
 * only.
 */
package com.taltevo.aclink.rest.aclink.yunding;

import com.taltevo.rest.RestResponseBase;

public class YundingUpdateCodeRestResponse extends RestResponseBase {
    private YunDingUpdateCodeResponse response;

    public YunDingUpdateCodeResponse getResponse() {
        return response;
    }
}
