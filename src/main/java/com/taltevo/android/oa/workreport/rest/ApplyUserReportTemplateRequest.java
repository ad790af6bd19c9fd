/*
 * Binds an ApplyUserReportTemplateCommand to the /workReport/applyUserReportTemplate endpoint and
 * names WorkReportApplyUserReportTemplateRestResponse as the class its reply is parsed into, so a
 * caller only has to construct the request and queue it.
 */
package com.taltevo.android.oa.workreport.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportApplyUserReportTemplateRestResponse;
import com.taltevo.officeauto.rest.workReport.ApplyUserReportTemplateCommand;

/**
 * Fills a work report from one of the user's templates.
 */
public class ApplyUserReportTemplateRequest extends RestRequestBase {

    public ApplyUserReportTemplateRequest(Context context, ApplyUserReportTemplateCommand command) {
        super(context, command);
        setApi("/workReport/applyUserReportTemplate");
        setResponseClazz(WorkReportApplyUserReportTemplateRestResponse.class);
    }
}
