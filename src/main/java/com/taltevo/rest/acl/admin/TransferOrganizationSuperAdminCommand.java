/*
 * Write-only request that moves the super admin role of one organization from an original contact
 * to a new one, each given by a name and a token.
 */
package com.taltevo.rest.acl.admin;

import com.taltevo.util.StringHelper;

public class TransferOrganizationSuperAdminCommand {
    /**
     * The new and original pairs are set independently; no code here checks that they differ or
     * that a name matches its token.
     */
    private String newContactName;
    private String newContactToken;
    private Long organizationId;
    private String originalContactName;
    private String originalContactToken;

    public void setNewContactName(String newContactName) {
        this.newContactName = newContactName;
    }

    public void setNewContactToken(String newContactToken) {
        this.newContactToken = newContactToken;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setOriginalContactName(String originalContactName) {
        this.originalContactName = originalContactName;
    }

    public void setOriginalContactToken(String originalContactToken) {
        this.originalContactToken = originalContactToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
