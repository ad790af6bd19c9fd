/*
 * Points a SearchGeneralFormValuesCommand at the searchGeneralFormValues API. The reply class is
 * the local SearchGeneralFormValuesRestResponse.
 */
package com.taltevo.android.modual.form.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.generalformv2.SearchGeneralFormValuesCommand;

/**
 * Searches the submitted values of a form.
 */
public class SearchGeneralFormValuesRequest extends RestRequestBase {
    public SearchGeneralFormValuesRequest(Context context, SearchGeneralFormValuesCommand command) {
        super(context, command);
        setApi("/generalFormV2/searchGeneralFormValues");
        setResponseClazz(SearchGeneralFormValuesRestResponse.class);
    }
}
