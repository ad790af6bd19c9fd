/*
 * Wraps a ListDoorAccessResponse in a RestResponseBase subclass. Unlike the other response
 * wrappers here, it also has a setter, so the payload can be replaced after construction.
 */
package com.taltevo.aclink.rest.aclink.weigen;

import com.taltevo.aclink.rest.aclink.ListDoorAccessResponse;
import com.taltevo.rest.RestResponseBase;

public class CheckWeigenRestResponse extends RestResponseBase {
    private ListDoorAccessResponse response;

    public ListDoorAccessResponse getResponse() {
        return response;
    }

    public void setResponse(ListDoorAccessResponse response) {
        this.response = response;
    }
}
