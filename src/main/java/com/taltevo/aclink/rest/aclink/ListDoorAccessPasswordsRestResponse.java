/*
 * Wraps a ListDoorAccessPasswordsResponse as the response field of a RestResponseBase subclass. It
 * also carries a version string, which has a setter.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListDoorAccessPasswordsRestResponse extends RestResponseBase {
    private ListDoorAccessPasswordsResponse response;
    private String version;

    public ListDoorAccessPasswordsResponse getResponse() {
        return response;
    }

    public void setResponse(ListDoorAccessPasswordsResponse response) {
        this.response = response;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
