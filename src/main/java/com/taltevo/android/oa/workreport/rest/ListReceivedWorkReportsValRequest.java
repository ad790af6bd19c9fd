/*
 * Binds a ListWorkReportsValCommand to /workReport/listReceivedWorkReportsVal with
 * WorkReportListReceivedWorkReportsValRestResponse as its reply class. It takes the same command
 * type as the submitted-reports request, so one command can be sent to either list.
 */
package com.taltevo.android.oa.workreport.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportListReceivedWorkReportsValRestResponse;
import com.taltevo.officeauto.rest.workReport.ListWorkReportsValCommand;

/**
 * Lists the work reports the user received, a page at a time.
 */
public class ListReceivedWorkReportsValRequest extends RestRequestBase {

    public ListReceivedWorkReportsValRequest(Context context, ListWorkReportsValCommand command) {
        super(context, command);
        setApi("/workReport/listReceivedWorkReportsVal");
        setResponseClazz(WorkReportListReceivedWorkReportsValRestResponse.class);
    }
}
