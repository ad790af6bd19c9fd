/*
 * Wraps a ListIndustryTypesResponse in a RestResponseBase subclass, read through getResponse.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;

public class ListIndustryTypesRestResponse extends RestResponseBase {
    private ListIndustryTypesResponse response;

    public ListIndustryTypesResponse getResponse() {
        return response;
    }
}
