package com.taltevo.aclink.rest.aclink;

/**
 * A project's face photo audit settings: whether uploaded photos need checking (needCheck 1) and
 * whether users may upload photos themselves (uploadPhoto 1).
 */
public class PhotoAuditConfigDTO {
    private Byte needCheck;
    private Byte uploadPhoto;

    public Byte getNeedCheck() {
        return needCheck;
    }

    public void setNeedCheck(Byte needCheck) {
        this.needCheck = needCheck;
    }

    public Byte getUploadPhoto() {
        return uploadPhoto;
    }

    public void setUploadPhoto(Byte uploadPhoto) {
        this.uploadPhoto = uploadPhoto;
    }
}
