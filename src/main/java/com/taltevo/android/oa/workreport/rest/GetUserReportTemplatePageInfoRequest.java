/*
 * Binds a GetUserReportTemplatePageInfoCommand to /workReport/getUserReportTemplatePageInfo and
 * parses the reply as WorkReportGetUserReportTemplatePageInfoRestResponse. The endpoint and the
 * reply class are fixed in the constructor, so a caller only supplies the context and the command.
 */
package com.taltevo.android.oa.workreport.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportGetUserReportTemplatePageInfoRestResponse;
import com.taltevo.officeauto.rest.workReport.GetUserReportTemplatePageInfoCommand;

/**
 * Gets one of the user's work report templates for editing.
 */
public class GetUserReportTemplatePageInfoRequest extends RestRequestBase {

    public GetUserReportTemplatePageInfoRequest(Context context, GetUserReportTemplatePageInfoCommand command) {
        super(context, command);
        setApi("/workReport/getUserReportTemplatePageInfo");
        setResponseClazz(WorkReportGetUserReportTemplatePageInfoRestResponse.class);
    }
}
