/*
 * Response envelope pairing the RestResponseBase fields with a single ServiceAllianceDTO payload.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.rest.RestResponseBase;

public class GetServiceAllianceRestResponse extends RestResponseBase {
    private ServiceAllianceDTO response;

    public ServiceAllianceDTO getResponse() {
        return response;
    }
}
