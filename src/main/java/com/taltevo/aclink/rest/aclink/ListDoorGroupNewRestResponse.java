/*
 * Wraps a ListDoorGroupResponse as the read-only response field of a RestResponseBase subclass.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListDoorGroupNewRestResponse extends RestResponseBase {
    private ListDoorGroupResponse response;

    public ListDoorGroupResponse getResponse() {
        return response;
    }
}
