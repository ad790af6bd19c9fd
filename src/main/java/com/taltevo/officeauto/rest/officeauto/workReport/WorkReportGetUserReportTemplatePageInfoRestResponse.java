/*
 * Carries a GetUserReportTemplatePageInfoResponse as the typed payload of a RestResponseBase
 * subclass, with a getter and no setter.
 */
package com.taltevo.officeauto.rest.officeauto.workReport;

import com.taltevo.officeauto.rest.workReport.GetUserReportTemplatePageInfoResponse;
import com.taltevo.rest.RestResponseBase;

public class WorkReportGetUserReportTemplatePageInfoRestResponse extends RestResponseBase {
    private GetUserReportTemplatePageInfoResponse response;

    public GetUserReportTemplatePageInfoResponse getResponse() {
        return response;
    }
}
