/*
 * Carries a ListWorkReportsResponse payload on top of RestResponseBase, exposed through
 * getResponse only.
 */
package com.taltevo.officeauto.rest.officeauto.workReport;

import com.taltevo.officeauto.rest.workReport.ListWorkReportsResponse;
import com.taltevo.rest.RestResponseBase;

public class WorkReportListActiveWorkReportsRestResponse extends RestResponseBase {
    private ListWorkReportsResponse response;

    public ListWorkReportsResponse getResponse() {
        return response;
    }
}
