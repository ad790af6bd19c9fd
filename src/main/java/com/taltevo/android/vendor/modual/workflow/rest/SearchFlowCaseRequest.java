/*
 * Searches flow cases by sending a SearchFlowCaseCommand to the plural path /flow/searchFlowCases
 * and parsing the reply as SearchFlowCasesRestResponse.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.SearchFlowCaseCommand;
import com.taltevo.rest.flow.SearchFlowCasesRestResponse;

public class SearchFlowCaseRequest extends RestRequestBase {

    public SearchFlowCaseRequest(Context context, SearchFlowCaseCommand request) {
        super(context, request);

        setApi("/flow/searchFlowCases");
        setResponseClazz(SearchFlowCasesRestResponse.class);
    }

}
