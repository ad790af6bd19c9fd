/*
 * Write-only submission of one report value. It carries organization and report ids, a report time
 * and type, an optional value id, receiver ids and typed generalformv2 field values. toString
 * serializes everything through StringHelper.toJsonString.
 */
package com.taltevo.officeauto.rest.workReport;

import com.taltevo.rest.generalformv2.GeneralFormFieldDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class PostWorkReportValCommand {
    private Long organizationId;
    /**
     * The setter keeps the caller's list reference, so later edits to that list show up here.
     */
    private List<Long> receiverIds;
    private Long reportId;
    private Long reportTime;
    /**
     * Byte code. WorkReportType.fromCode maps 0, 1 and 2 to DAY, WEEK and MONTH and returns null
     * for anything else.
     */
    private Byte reportType;
    private Long reportValId;
    /**
     * A typed list of generalformv2 GeneralFormFieldDTO here, while WorkReportValIdCommand's
     * values_v2 is a plain String.
     */
    private List<GeneralFormFieldDTO> values_v2;

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setReceiverIds(List<Long> receiverIds) {
        this.receiverIds = receiverIds;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    public void setReportTime(Long reportTime) {
        this.reportTime = reportTime;
    }

    public void setReportType(Byte reportType) {
        this.reportType = reportType;
    }

    public void setReportValId(Long reportValId) {
        this.reportValId = reportValId;
    }

    public void setValues_v2(List<GeneralFormFieldDTO> values_v2) {
        this.values_v2 = values_v2;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
