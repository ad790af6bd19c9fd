/*
 * Builds a request that sends a WorkReportOrgIdCommand to /workReport/markWorkReportsValReading.
 * The command is keyed by organization rather than by a single report id, and no response class is
 * set.
 */
package com.taltevo.android.oa.workreport.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.workReport.WorkReportOrgIdCommand;

public class MarkWorkReportsValReadingRequest extends RestRequestBase {
    public MarkWorkReportsValReadingRequest(Context context, WorkReportOrgIdCommand command) {
        super(context, command);
        setApi("/workReport/markWorkReportsValReading");
    }
}
