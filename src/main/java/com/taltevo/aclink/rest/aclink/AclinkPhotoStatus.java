package com.taltevo.aclink.rest.aclink;

/**
 * A face photo's state. Each code is the FaceSyncStatus code the state stands for, as the face
 * pages pass a photo's status on as their own (approved is UPLOAD_SUCCEED, invalid is
 * DELETE_SUCCESS).
 */
public enum AclinkPhotoStatus {
    AUDITSUCCEESSED((byte) 5),
    AUDITFAILED((byte) 6),
    INVALID((byte) 9),
    AUDITING((byte) 3),
    DELETING((byte) 8),
    DELETFAILED((byte) 7);

    private Byte code;

    AclinkPhotoStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static AclinkPhotoStatus fromCode(Byte code) {
        for (AclinkPhotoStatus e : AclinkPhotoStatus.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
