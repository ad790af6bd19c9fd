/*
 * Extends RestResponseBase with a getter-only response field holding a DoorAccessDTO.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class GetDoorAccessAdminInfoRestResponse extends RestResponseBase {
    private DoorAccessDTO response;

    public DoorAccessDTO getResponse() {
        return response;
    }
}
