/*
 * Looks up a template page by template id, organization id and report id. All three are set-only
 * nullable Longs, rendered by toString through StringHelper.toJsonString.
 */
package com.taltevo.officeauto.rest.workReport;

import com.taltevo.util.StringHelper;

public class GetUserReportTemplatePageInfoCommand {
    private Long id;
    private Long organizationId;
    private Long reportId;

    public void setId(Long id) {
        this.id = id;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setReportId(Long reportId) {
        this.reportId = reportId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
