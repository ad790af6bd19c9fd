/*
 * Builds a request that sends a WorkReportValIdCommand to /workReport/getWorkReportValDetail. The
 * reply is parsed as WorkReportGetWorkReportValDetailRestResponse, which is the type the caller
 * reads the report detail from.
 */
package com.taltevo.android.oa.workreport.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportGetWorkReportValDetailRestResponse;
import com.taltevo.officeauto.rest.workReport.WorkReportValIdCommand;

public class GetWorkReportValDetailRequest extends RestRequestBase {
    public GetWorkReportValDetailRequest(Context context, WorkReportValIdCommand command) {
        super(context, command);
        setApi("/workReport/getWorkReportValDetail");
        setResponseClazz(WorkReportGetWorkReportValDetailRestResponse.class);
    }
}
