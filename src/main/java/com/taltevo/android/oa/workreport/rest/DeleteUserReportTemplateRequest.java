package com.taltevo.android.oa.workreport.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.officeauto.rest.workReport.DeleteUserReportTemplateCommand;

/**
 * Deletes a work report template of the user; the reply carries no body.
 */
public class DeleteUserReportTemplateRequest extends RestRequestBase {

    public DeleteUserReportTemplateRequest(Context context, DeleteUserReportTemplateCommand command) {
        super(context, command);
        setApi("/workReport/deleteUserReportTemplate");
        setResponseClazz(RestResponseBase.class);
    }
}
