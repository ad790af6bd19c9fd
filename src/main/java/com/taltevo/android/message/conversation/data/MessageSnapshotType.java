package com.taltevo.android.message.conversation.data;

/**
 * What a row of the session list stands for, stored as its code in the snapshot's type column.
 */
public enum MessageSnapshotType {
    MESSAGE_SESSION(1),
    HOT_LINE_SERVER_GROUP_SESSION(2);

    private final int code;

    MessageSnapshotType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Null for an unknown code.
     */
    public static MessageSnapshotType fromCode(int code) {
        for (MessageSnapshotType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
