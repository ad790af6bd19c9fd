package com.taltevo.officeauto.rest.techpark.punch;

public enum PunchType {
    ;

    private Byte code;

    PunchType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static PunchType fromCode(Byte code) {
        for (PunchType e : PunchType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
