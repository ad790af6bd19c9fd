/*
 * Adds a SearchEnterpriseCustomerResponse payload to RestResponseBase, returned by getResponse.
 */
package com.taltevo.rest.customer;

import com.taltevo.rest.RestResponseBase;

public class SearchEnterpriseCustomerRestResponse extends RestResponseBase {
    private SearchEnterpriseCustomerResponse response;

    public SearchEnterpriseCustomerResponse getResponse() {
        return response;
    }
}
