/*
 * Binds a ListUserReportTemplatesCommand to /workReport/listUserReportTemplates and parses the
 * reply as WorkReportListUserReportTemplatesRestResponse. The constructor fixes both, so a caller
 * only supplies the context and the command.
 */
package com.taltevo.android.oa.workreport.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportListUserReportTemplatesRestResponse;
import com.taltevo.officeauto.rest.workReport.ListUserReportTemplatesCommand;

/**
 * Lists the user's work report templates in the organization.
 */
public class ListUserReportTemplatesRequest extends RestRequestBase {

    public ListUserReportTemplatesRequest(Context context, ListUserReportTemplatesCommand command) {
        super(context, command);
        setApi("/workReport/listUserReportTemplates");
        setResponseClazz(WorkReportListUserReportTemplatesRestResponse.class);
    }
}
