/*
 * Write-only request naming one organization admin to create: a contact name, a contact token and
 * the organization id, set through setters only.
 */
package com.taltevo.rest.acl.admin;

import com.taltevo.util.StringHelper;

public class CreateOrganizationAdminCommand {
    private String contactName;
    private String contactToken;
    /**
     * CreateOrganizationAdminsCommand also carries an organization id at list level; nothing here
     * checks that the two values agree.
     */
    private Long organizationId;

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactToken(String contactToken) {
        this.contactToken = contactToken;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
