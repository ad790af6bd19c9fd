/*
 * Carries a WorkReportValDTO as the payload of a RestResponseBase subclass, with a getter only.
 */
package com.taltevo.officeauto.rest.officeauto.workReport;

import com.taltevo.officeauto.rest.workReport.WorkReportValDTO;
import com.taltevo.rest.RestResponseBase;

public class WorkReportPostWorkReportValRestResponse extends RestResponseBase {
    private WorkReportValDTO response;

    public WorkReportValDTO getResponse() {
        return response;
    }
}
