/*
 * Binds a ListWorkReportsValCommand to /workReport/listSubmittedWorkReportsVal with
 * WorkReportListSubmittedWorkReportsValRestResponse as its reply class. It shares its command type
 * with the received-reports request; only the endpoint and the reply class differ.
 */
package com.taltevo.android.oa.workreport.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportListSubmittedWorkReportsValRestResponse;
import com.taltevo.officeauto.rest.workReport.ListWorkReportsValCommand;

/**
 * Lists the work reports the user submitted, a page at a time.
 */
public class ListSubmittedWorkReportsValRequest extends RestRequestBase {

    public ListSubmittedWorkReportsValRequest(Context context, ListWorkReportsValCommand command) {
        super(context, command);
        setApi("/workReport/listSubmittedWorkReportsVal");
        setResponseClazz(WorkReportListSubmittedWorkReportsValRestResponse.class);
    }
}
