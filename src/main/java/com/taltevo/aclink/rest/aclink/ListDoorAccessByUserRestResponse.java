/*
 * Extends RestResponseBase with a getter-only response field of type DoorAccessGroupResp.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListDoorAccessByUserRestResponse extends RestResponseBase {
    private DoorAccessGroupResp response;

    public DoorAccessGroupResp getResponse() {
        return response;
    }
}
