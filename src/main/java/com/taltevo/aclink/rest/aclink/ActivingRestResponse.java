/*
 * A RestResponseBase whose only added field is one read-only DoorMessage.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ActivingRestResponse extends RestResponseBase {
    private DoorMessage response;

    public DoorMessage getResponse() {
        return response;
    }
}
