package com.taltevo.rest.yellowPage;

public enum JumpType {
    NONE((byte) 0);

    private Byte code;

    JumpType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static JumpType fromCode(Byte code) {
        for (JumpType e : JumpType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
