/*
 * Unlike the other wrappers, its payload is a plain List of UserReportTemplateSimpleDTO rather
 * than a response object.
 */
package com.taltevo.officeauto.rest.officeauto.workReport;

import com.taltevo.officeauto.rest.workReport.UserReportTemplateSimpleDTO;
import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class WorkReportListUserReportTemplatesRestResponse extends RestResponseBase {
    private List<UserReportTemplateSimpleDTO> response;

    public List<UserReportTemplateSimpleDTO> getResponse() {
        return response;
    }
}
