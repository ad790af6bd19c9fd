/*
 * Wraps a ListDoorAccessQRKeyResponse as the read-only response field of a RestResponseBase
 * subclass.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListDoorAccessQRKeyRestResponse extends RestResponseBase {
    private ListDoorAccessQRKeyResponse response;

    public ListDoorAccessQRKeyResponse getResponse() {
        return response;
    }
}
