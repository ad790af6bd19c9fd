/*
 * Calls the customer search endpoint that works without authentication and keeps the command's
 * keyword, so the search term can be read back from the request with getKeyWord.
 */
package com.taltevo.android.vendor.modual.servicealliance.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.customer.SearchEnterpriseCustomerCommand;
import com.taltevo.rest.customer.SearchEnterpriseCustomerRestResponse;

public class SearchEnterpriseCustomerWithoutAuthRequest extends RestRequestBase {
    private String keyword;

    public SearchEnterpriseCustomerWithoutAuthRequest(Context context, SearchEnterpriseCustomerCommand request){
        super(context, request);
        setApi("/customer/searchEnterpriseCustomerWithoutAuth");
        setResponseClazz(SearchEnterpriseCustomerRestResponse.class);

        // A null command leaves keyword null.
        if (request!=null){
            keyword = request.getKeyword();
        }

    }

    public String getKeyWord() {
        return keyword;
    }
}
