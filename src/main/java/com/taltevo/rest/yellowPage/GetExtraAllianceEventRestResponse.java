/*
 * Wraps a GetExtraAllianceEventResponse beside the RestResponseBase fields. The response is null
 * until it is assigned.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.rest.RestResponseBase;

public class GetExtraAllianceEventRestResponse extends RestResponseBase {
    private GetExtraAllianceEventResponse response;

    public GetExtraAllianceEventResponse getResponse() {
        return response;
    }
}
