/*
 * Builds a request that sends a PostWorkReportValCommand to /workReport/postWorkReportVal. The
 * reply is parsed as WorkReportPostWorkReportValRestResponse; the draft endpoint takes the same
 * command but declares no response type.
 */
package com.taltevo.android.oa.workreport.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportPostWorkReportValRestResponse;
import com.taltevo.officeauto.rest.workReport.PostWorkReportValCommand;

public class PostWorkReportValRequest extends RestRequestBase {
    public PostWorkReportValRequest(Context context, PostWorkReportValCommand command) {
        super(context, command);
        setApi("/workReport/postWorkReportVal");
        setResponseClazz(WorkReportPostWorkReportValRestResponse.class);
    }
}
