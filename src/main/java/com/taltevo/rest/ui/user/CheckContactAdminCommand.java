/*
 * Request that checks contact-admin status for a single organization id, which is write-only.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;

public class CheckContactAdminCommand {
    private Long organizationId;

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
