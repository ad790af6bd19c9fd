/*
 * Wraps a ListLocalCamerasResponse, which carries a list of AclinkCameraDTO, as the response field
 * of a RestResponseBase subclass, with a getter and a setter.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.rest.RestResponseBase;

public class ListLocalCamerasRestResponse extends RestResponseBase {
    private ListLocalCamerasResponse response;

    public ListLocalCamerasResponse getResponse() {
        return response;
    }

    public void setResponse(ListLocalCamerasResponse response) {
        this.response = response;
    }
}
