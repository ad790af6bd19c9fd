/*
 * Wraps a ListDoorAccessQRKeyNewResponse in a RestResponseBase subclass; the response field has a
 * getter but no setter.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListDoorAccessQRKeyNewRestResponse extends RestResponseBase {
    private ListDoorAccessQRKeyNewResponse response;

    public ListDoorAccessQRKeyNewResponse getResponse() {
        return response;
    }
}
