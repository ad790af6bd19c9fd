/*
 * Envelope whose body is one String, read through getResponse once RestResponseBase.isSuccess
 * holds.
 */
package com.taltevo.rest;

import com.taltevo.rest.RestResponseBase;

public class StringRestResponse extends RestResponseBase {
    private String response;

    public String getResponse() {
        return response;
    }
}
