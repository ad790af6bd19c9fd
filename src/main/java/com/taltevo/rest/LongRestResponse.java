/*
 * Envelope with a single Long body, which may be null, so unboxing it without a check can throw.
 */
package com.taltevo.rest;

import com.taltevo.rest.RestResponseBase;

public class LongRestResponse extends RestResponseBase {
    private Long response;

    public Long getResponse() {
        return response;
    }
}
