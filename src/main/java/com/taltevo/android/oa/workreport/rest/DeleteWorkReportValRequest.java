/*
 * Builds a request that sends a WorkReportValIdCommand to /workReport/deleteWorkReportVal. No
 * response class is set here, unlike the detail and item requests.
 */
package com.taltevo.android.oa.workreport.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.workReport.WorkReportValIdCommand;

public class DeleteWorkReportValRequest extends RestRequestBase {
    public DeleteWorkReportValRequest(Context context, WorkReportValIdCommand command) {
        super(context, command);
        setApi("/workReport/deleteWorkReportVal");
    }
}
