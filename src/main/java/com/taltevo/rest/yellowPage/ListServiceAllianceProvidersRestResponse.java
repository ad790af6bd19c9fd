/*
 * Response envelope carrying ListServiceAllianceProvidersResponse, so callers unwrap
 * getResponse().getProviders() to reach the provider list.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.rest.RestResponseBase;

public class ListServiceAllianceProvidersRestResponse extends RestResponseBase {
    private ListServiceAllianceProvidersResponse response;

    public ListServiceAllianceProvidersResponse getResponse() {
        return response;
    }
}
