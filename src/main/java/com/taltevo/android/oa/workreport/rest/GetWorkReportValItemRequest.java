/*
 * Builds a request that sends a WorkReportValIdCommand to /workReport/getWorkReportValItem. The
 * reply is parsed as WorkReportGetWorkReportValItemRestResponse; it uses the same id command as
 * the detail and delete requests.
 */
package com.taltevo.android.oa.workreport.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportGetWorkReportValItemRestResponse;
import com.taltevo.officeauto.rest.workReport.WorkReportValIdCommand;

public class GetWorkReportValItemRequest extends RestRequestBase {
    public GetWorkReportValItemRequest(Context context, WorkReportValIdCommand command) {
        super(context, command);
        setApi("/workReport/getWorkReportValItem");
        setResponseClazz(WorkReportGetWorkReportValItemRestResponse.class);
    }
}
