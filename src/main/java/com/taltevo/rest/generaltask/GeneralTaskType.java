package com.taltevo.rest.generaltask;

public enum GeneralTaskType {
    FLOW_CASE((byte) 0);

    private Byte code;

    GeneralTaskType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static GeneralTaskType fromCode(Byte code) {
        for (GeneralTaskType e : GeneralTaskType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
