package com.taltevo.rest.group;

public enum GroupDiscriminator {
    ENTERPRISE((byte) 0),
    GROUP((byte) 1);

    private Byte code;

    GroupDiscriminator(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static GroupDiscriminator fromCode(Byte code) {
        for (GroupDiscriminator e : GroupDiscriminator.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
