/*
 * RestResponseBase subclass wrapping a GroupParametersResponse, exposed by getter only.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

public class GetGroupParametersRestResponse extends RestResponseBase {
    private GroupParametersResponse response;

    public GroupParametersResponse getResponse() {
        return response;
    }
}
