/*
 * A RestResponseBase envelope whose payload is a ListEnterpriseDetailResponse, returned as-is by
 * getResponse.
 */
package com.taltevo.rest.techpark.expansion;

import com.taltevo.rest.RestResponseBase;

public class EntryListEnterprisesAbstractRestResponse extends RestResponseBase {
    private ListEnterpriseDetailResponse response;

    public ListEnterpriseDetailResponse getResponse() {
        return response;
    }
}
