/*
 * Envelope whose payload is an ActivityListResponse rather than a single ActivityDTO.
 */
package com.taltevo.rest.activity;

import com.taltevo.rest.RestResponseBase;

public class FindActivityDetailsRestResponse extends RestResponseBase {
    private ActivityListResponse response;

    public ActivityListResponse getResponse() {
        return response;
    }
}
