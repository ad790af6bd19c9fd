/*
 * Identifies a template to delete by its id and organization id. Both fields can only be set;
 * toString exposes them through StringHelper.toJsonString.
 */
package com.taltevo.officeauto.rest.workReport;

import com.taltevo.util.StringHelper;

public class DeleteUserReportTemplateCommand {
    private Long id;
    private Long organizationId;

    public void setId(Long id) {
        this.id = id;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
