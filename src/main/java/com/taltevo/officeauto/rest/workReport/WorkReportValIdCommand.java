package com.taltevo.officeauto.rest.workReport;

import com.taltevo.util.StringHelper;

public class WorkReportValIdCommand {
    private Byte originFieldFlag;
    private Long reportId;
    private Long reportValId;

    public void setOriginFieldFlag(Byte originFieldFlag) {
        this.originFieldFlag = originFieldFlag;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    public void setReportValId(Long reportValId) {
        this.reportValId = reportValId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
