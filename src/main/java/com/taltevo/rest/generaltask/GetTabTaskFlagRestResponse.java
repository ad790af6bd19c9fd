/*
 * RestResponseBase subclass wrapping a GetTabTaskFlagResponse, exposed through a getter only.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.rest.RestResponseBase;

public class GetTabTaskFlagRestResponse extends RestResponseBase {
    private GetTabTaskFlagResponse response;

    public GetTabTaskFlagResponse getResponse() {
        return response;
    }
}
