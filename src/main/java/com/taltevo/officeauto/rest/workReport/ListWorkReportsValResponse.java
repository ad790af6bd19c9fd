/*
 * Read-only page of WorkReportValDTO entries together with the Integer offset for the next page.
 * Only reflection can fill them; otherwise both getters return null.
 */
package com.taltevo.officeauto.rest.workReport;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListWorkReportsValResponse {
    private Integer nextPageOffset;
    private List<WorkReportValDTO> reportVals;

    public Integer getNextPageOffset() {
        return nextPageOffset;
    }

    public List<WorkReportValDTO> getReportVals() {
        return reportVals;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
