/*
 * Envelope typed to ActivityDTO, exposing the payload through a getter with no setter.
 */
package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;

public class CheckinRestResponse extends RestResponseBase {
    private ActivityDTO response;

    public ActivityDTO getResponse() {
        return response;
    }
}
