/*
 * Reply type of the form-value search request; the search result sits in response and has only a
 * getter.
 */
package com.taltevo.android.modual.form.rest;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.generalformv2.SearchGeneralFormValuesResponse;

public class SearchGeneralFormValuesRestResponse extends RestResponseBase {
    private SearchGeneralFormValuesResponse response;

    public SearchGeneralFormValuesResponse getResponse() {
        return response;
    }
}
