/*
 * RestResponseBase subclass whose payload is a ListGroupCommandResponse holding one page of
 * groups.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

public class ListGroupsByNamespaceIdRestResponse extends RestResponseBase {
    private ListGroupCommandResponse response;

    public ListGroupCommandResponse getResponse() {
        return response;
    }
}
