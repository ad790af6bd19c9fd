/*
 * Carries a plain String as the read-only response of a RestResponseBase subclass.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class PostQrActiveResultRestResponse extends RestResponseBase {
    private String response;

    public String getResponse() {
        return response;
    }
}
