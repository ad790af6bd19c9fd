/*
 * Builds a request that sends a PostWorkReportValCommand to /workReport/updateWorkReportVal. The
 * reply is parsed as WorkReportUpdateWorkReportValRestResponse; it shares its command type with
 * the post and draft requests.
 */
package com.taltevo.android.oa.workreport.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportUpdateWorkReportValRestResponse;
import com.taltevo.officeauto.rest.workReport.PostWorkReportValCommand;

public class UpdateWorkReportValRequest extends RestRequestBase {
    public UpdateWorkReportValRequest(Context context, PostWorkReportValCommand command) {
        super(context, command);
        setApi("/workReport/updateWorkReportVal");
        setResponseClazz(WorkReportUpdateWorkReportValRestResponse.class);
    }
}
