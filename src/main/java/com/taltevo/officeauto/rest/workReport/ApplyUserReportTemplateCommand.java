/*
 * Pairs a template id with a nested WorkReportValIdCommand. toString serializes both through
 * StringHelper.toJsonString.
 */
package com.taltevo.officeauto.rest.workReport;

import com.taltevo.util.StringHelper;

public class ApplyUserReportTemplateCommand {
    private Long id;
    /**
     * Holds a WorkReportValIdCommand object, while WorkReportValIdCommand's own field of this name
     * is a plain String.
     */
    private WorkReportValIdCommand workReportValidComamnd;

    public void setId(Long id) {
        this.id = id;
    }

    public void setWorkReportValidComamnd(WorkReportValIdCommand workReportValidComamnd) {
        this.workReportValidComamnd = workReportValidComamnd;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
