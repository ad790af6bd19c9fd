/*
 * Reply whose payload is a DoorAuthDTO, shared by the create door auth and create door visitor
 * requests.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class CreateDoorVistorRestResponse extends RestResponseBase {
    private DoorAuthDTO response;

    public DoorAuthDTO getResponse() {
        return response;
    }
}
