/*
 * RestResponseBase subclass wrapping a ListBuildingCommandResponse, so the buildings and the next
 * anchor sit under getResponse().
 */
package com.taltevo.rest.community;

import com.taltevo.rest.RestResponseBase;

public class ListBuildingsRestResponse extends RestResponseBase {
    private ListBuildingCommandResponse response;

    public ListBuildingCommandResponse getResponse() {
        return response;
    }
}
