/*
 * Fetches flow operation logs by posting a SearchFlowOperateLogsCommand to
 * /flow/searchFlowOperateLogs and parsing the reply as SearchFlowOperateLogsRestResponse; all
 * other request behaviour is inherited from RestRequestBase.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.SearchFlowOperateLogsCommand;
import com.taltevo.rest.flow.SearchFlowOperateLogsRestResponse;

public class SearchFlowOperateLogsRequest extends RestRequestBase {

    public SearchFlowOperateLogsRequest(Context context, SearchFlowOperateLogsCommand request) {
        super(context, request);

        setApi("/flow/searchFlowOperateLogs");
        setResponseClazz(SearchFlowOperateLogsRestResponse.class);
    }

}
