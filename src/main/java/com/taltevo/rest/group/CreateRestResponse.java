/*
 * RestResponseBase subclass whose payload is a GroupDTO, exposed by getter only.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

public class CreateRestResponse extends RestResponseBase {
    private GroupDTO response;

    public GroupDTO getResponse() {
        return response;
    }
}
