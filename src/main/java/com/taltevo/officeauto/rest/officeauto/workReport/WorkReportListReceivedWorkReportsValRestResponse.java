/*
 * Wraps a ListWorkReportsValResponse, the same payload type as the submitted-reports wrapper;
 * getter only.
 */
package com.taltevo.officeauto.rest.officeauto.workReport;

import com.taltevo.officeauto.rest.workReport.ListWorkReportsValResponse;
import com.taltevo.rest.RestResponseBase;

public class WorkReportListReceivedWorkReportsValRestResponse extends RestResponseBase {
    private ListWorkReportsValResponse response;

    public ListWorkReportsValResponse getResponse() {
        return response;
    }
}
