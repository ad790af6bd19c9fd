/*
 * Has the same shape as ActivingRestResponse: a RestResponseBase carrying one read-only
 * DoorMessage.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ActivingV2RestResponse extends RestResponseBase {
    private DoorMessage response;

    public DoorMessage getResponse() {
        return response;
    }
}
