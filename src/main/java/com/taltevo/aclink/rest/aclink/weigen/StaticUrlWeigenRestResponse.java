/*
 * Reply envelope of the staticUrlWeigen request: RestResponseBase fields plus a
 * StaticUrlWeigenResponse payload that holds the activation notice URL.
 */
package com.taltevo.aclink.rest.aclink.weigen;

import com.taltevo.rest.RestResponseBase;

public class StaticUrlWeigenRestResponse extends RestResponseBase {
    private StaticUrlWeigenResponse response;

    public StaticUrlWeigenResponse getResponse() {
        return response;
    }

    public void setResponse(StaticUrlWeigenResponse response) {
        this.response = response;
    }
}
