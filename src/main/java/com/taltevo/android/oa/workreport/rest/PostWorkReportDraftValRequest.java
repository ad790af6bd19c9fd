/*
 * Builds a request that sends a PostWorkReportValCommand to /workReport/postWorkReportDraftVal. It
 * uses the same command type as submit and update, and no response class is set.
 */
package com.taltevo.android.oa.workreport.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.workReport.PostWorkReportValCommand;

public class PostWorkReportDraftValRequest extends RestRequestBase {
    public PostWorkReportDraftValRequest(Context context, PostWorkReportValCommand command) {
        super(context, command);
        setApi("/workReport/postWorkReportDraftVal");
    }
}
