/*
 * Holds set-only parameters for an exception warning request: app id, camera id, keyword, label
 * id, organization id, owner id and type, privilege type and status. The class offers no getters,
 * so its own methods expose the values only through the toString text from StringHelper.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class OpenExceptionWarningCommand {
    private Long appId;
    private Long cameraId;
    private String keyWord;
    private Long labelId;
    private Long organizationId;
    /**
     * ownerId and ownerType have separate setters, and nothing here checks that both are given
     * together.
     */
    private Long ownerId;
    private Byte ownerType;
    private Byte privilegeType;
    /**
     * Boxed Byte, so a status that is never set stays null.
     */
    private Byte status;

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public void setCameraId(Long cameraId) {
        this.cameraId = cameraId;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setLabelId(Long labelId) {
        this.labelId = labelId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public void setPrivilegeType(Byte privilegeType) {
        this.privilegeType = privilegeType;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
