/*
 * Flat set of report-value fields plus a template id and an origin flag, each filled by its own
 * setter with no getters. toString serializes them through StringHelper.toJsonString.
 */
package com.taltevo.officeauto.rest.workReport;

import com.taltevo.util.StringHelper;
import java.util.List;

public class WorkReportValIdCommand {
    private Long id;
    private Long organizationId;
    /**
     * Byte flag with no values defined in this class; it stays null when unset.
     */
    private Byte originFieldFlag;
    /**
     * The setter stores the caller's list reference without copying it.
     */
    private List<Long> receiverIds;
    private Long reportId;
    private Long reportTime;
    private Byte reportType;
    private Long reportValId;
    /**
     * A String here, unlike the List of GeneralFormFieldDTO in PostWorkReportValCommand; this
     * class converts neither way.
     */
    private String values_v2;
    /**
     * A String here, while ApplyUserReportTemplateCommand's field of the same name holds a
     * WorkReportValIdCommand object.
     */
    private String workReportValidComamnd;

    public void setId(Long id) {
        this.id = id;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setOriginFieldFlag(Byte originFieldFlag) {
        this.originFieldFlag = originFieldFlag;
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

    public void setValues_v2(String values_v2) {
        this.values_v2 = values_v2;
    }

    public void setWorkReportValidComamnd(String workReportValidComamnd) {
        this.workReportValidComamnd = workReportValidComamnd;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
