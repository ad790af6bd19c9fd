/*
 * Builds a request that sends a ListWorkReportsCommand to /workReport/listActiveWorkReports. The
 * reply is parsed as WorkReportListActiveWorkReportsRestResponse, which carries the report types
 * that can currently be filled in.
 */
package com.taltevo.android.oa.workreport.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportListActiveWorkReportsRestResponse;
import com.taltevo.officeauto.rest.workReport.ListWorkReportsCommand;

public class ListActiveWorkReportsRequest extends RestRequestBase {


    public ListActiveWorkReportsRequest(Context context, ListWorkReportsCommand command) {
        super(context, command);
        setApi("/workReport/listActiveWorkReports");
        setResponseClazz(WorkReportListActiveWorkReportsRestResponse.class);
    }
}
