package com.taltevo.android.oa.workreport.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.officeauto.rest.workReport.CreateOrUpdateUserReportTemplateCommand;

/**
 * Saves a work report template of the user, new or changed; the reply carries no body.
 */
public class CreateOrUpdateUserReportTemplateRequest extends RestRequestBase {

    public CreateOrUpdateUserReportTemplateRequest(Context context, CreateOrUpdateUserReportTemplateCommand command) {
        super(context, command);
        setApi("/workReport/createOrUpdateUserReportTemplate");
        setResponseClazz(RestResponseBase.class);
    }
}
