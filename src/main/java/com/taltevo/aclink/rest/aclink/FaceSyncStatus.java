/*
 * Ten face sync states with byte codes 0 to 9 in declaration order; a Companion singleton adds a
 * reverse lookup.
 */
package com.taltevo.aclink.rest.aclink;

public enum FaceSyncStatus {
    NOT_UPLOADED((byte) 0),
    NOT_AUTH((byte) 1),
    TIMEOUT((byte) 2),
    AUDITING((byte) 3),
    AUDIT_FAILURE_RETAKE((byte) 4),
    UPLOAD_SUCCEED((byte) 5),
    AUDIT_FAILURE((byte) 6),
    DELETE_FAIL((byte) 7),
    DELETING((byte) 8),
    DELETE_SUCCESS((byte) 9);

    private Byte code;

    FaceSyncStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Linear scan over values(): code 5 gives UPLOAD_SUCCEED, while null or an unknown code
         * such as 10 matches nothing and returns null, so callers must check.
         */
        public final FaceSyncStatus fromCode(Byte code) {
            for (FaceSyncStatus e : FaceSyncStatus.values()) {
                if (e.code.equals(code)) {
                    return e;
                }
            }
            return null;
        }
    }
}
