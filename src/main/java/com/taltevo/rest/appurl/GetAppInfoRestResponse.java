/*
 * Envelope whose payload is a single AppUrlDTO describing the app.
 */
package com.taltevo.rest.appurl;

import com.taltevo.rest.RestResponseBase;

public class GetAppInfoRestResponse extends RestResponseBase {
    private AppUrlDTO response;

    public AppUrlDTO getResponse() {
        return response;
    }
}
