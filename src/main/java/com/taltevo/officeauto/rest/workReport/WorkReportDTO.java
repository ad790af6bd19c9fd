/*
 * Report summary with an icon URL, id and name readable through getters. selectStatus has only a
 * setter, so Java code can write it but not read it back.
 */
package com.taltevo.officeauto.rest.workReport;

import com.taltevo.util.StringHelper;

public class WorkReportDTO {
    private String iconUrl;
    private Long reportId;
    private String reportName;
    /**
     * Byte status with no defined values here. It appears only in toString output through
     * StringHelper.toJsonString.
     */
    private Byte selectStatus;

    public String getIconUrl() {
        return iconUrl;
    }

    public Long getReportId() {
        return reportId;
    }

    public String getReportName() {
        return reportName;
    }

    public void setSelectStatus(Byte selectStatus) {
        this.selectStatus = selectStatus;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
