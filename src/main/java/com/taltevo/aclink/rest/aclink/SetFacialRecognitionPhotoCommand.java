/*
 * Holds set-only parameters for storing a face photo: image URI and URL, a needCheck flag,
 * organization name, owner id and type, upload method, user id and a value string.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class SetFacialRecognitionPhotoCommand {
    /**
     * imgUri and imgUrl are separate fields. Setting one leaves the other unchanged, so set each
     * one the request needs.
     */
    private String imgUri;
    private String imgUrl;
    /**
     * Has the same name and Byte type as needCheck in PhotoAuditConfigDTO, but nothing here copies
     * it from there; the caller must set it.
     */
    private Byte needCheck;
    private String orgName;
    private Long ownerId;
    private Byte ownerType;
    private Byte uploadMethod;
    private Long userId;
    private String value;

    public void setImgUri(String imgUri) {
        this.imgUri = imgUri;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setNeedCheck(Byte needCheck) {
        this.needCheck = needCheck;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(Byte ownerType) {
        this.ownerType = ownerType;
    }

    public void setUploadMethod(Byte uploadMethod) {
        this.uploadMethod = uploadMethod;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
