/*
 * Request naming an app id and an organization id, which toString renders through StringHelper.
 * Either stays null if its setter is not called.
 */
package com.taltevo.officeauto.rest.enterprisemoment;

import com.taltevo.util.StringHelper;

public class DashboardCommand {
    private Long appId;
    private Long organizationId;

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
