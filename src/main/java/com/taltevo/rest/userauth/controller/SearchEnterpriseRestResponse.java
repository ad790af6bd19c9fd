/*
 * Adds a SearchEnterpriseResponse as the response field over RestResponseBase, readable through
 * its getter only.
 */
package com.taltevo.rest.userauth.controller;

import com.taltevo.rest.RestResponseBase;

public class SearchEnterpriseRestResponse extends RestResponseBase {
    private SearchEnterpriseResponse response;

    public SearchEnterpriseResponse getResponse() {
        return response;
    }
}
