/*
 * Read-only list result: a form model version string, a Long next-page anchor and the
 * WorkReportDTO entries. Only reflection can fill these fields; otherwise each getter returns
 * null.
 */
package com.taltevo.officeauto.rest.workReport;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListWorkReportsResponse {
    private String formModelversion;
    /**
     * Long anchor. ListWorkReportsValResponse pages with an Integer offset instead.
     */
    private Long nextPageAnchor;
    private List<WorkReportDTO> reports;

    public String getFormModelversion() {
        return formModelversion;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public List<WorkReportDTO> getReports() {
        return reports;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
