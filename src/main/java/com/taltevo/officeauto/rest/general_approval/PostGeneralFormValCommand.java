/*
 * Carries the ids needed to post form values: an organization id, an owner id and type, and a
 * source id and type. All fields are set through setters only, and inside this class only toString
 * reads them.
 */
package com.taltevo.officeauto.rest.general_approval;

import com.taltevo.util.StringHelper;

public class PostGeneralFormValCommand {
    private Long orgId;
    private Long ownerId;
    private String ownerType;
    private Long sourceId;
    /**
     * A plain string with the same kind of value as GeneralFormSourceType codes, but nothing here
     * checks it against them.
     */
    private String sourceType;

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
