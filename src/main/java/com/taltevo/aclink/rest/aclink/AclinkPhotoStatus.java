package com.taltevo.aclink.rest.aclink;

public enum AclinkPhotoStatus {
    AUDITSUCCEESSED((byte) 0),
    AUDITFAILED((byte) 1),
    INVALID((byte) 2),
    AUDITING((byte) 3),
    DELETING((byte) 4),
    DELETFAILED((byte) 5);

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
