/*
 * Wraps a SearchFlowOperateLogResponse, the page of operation logs, as a RestResponseBase payload.
 */
package com.taltevo.rest.flow;

import com.taltevo.rest.RestResponseBase;

public class SearchFlowOperateLogsRestResponse extends RestResponseBase {
    private SearchFlowOperateLogResponse response;

    public SearchFlowOperateLogResponse getResponse() {
        return response;
    }
}
