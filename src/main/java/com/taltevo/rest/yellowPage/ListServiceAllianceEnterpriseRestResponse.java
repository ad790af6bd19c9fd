/*
 * Response envelope whose payload is a ServiceAllianceListResponse: a page of ServiceAllianceDTO
 * entries with the next anchor and a skip type.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.rest.RestResponseBase;

public class ListServiceAllianceEnterpriseRestResponse extends RestResponseBase {
    private ServiceAllianceListResponse response;

    public ServiceAllianceListResponse getResponse() {
        return response;
    }
}
