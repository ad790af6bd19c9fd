package com.taltevo.rest.generaltask;

public enum GeneralTaskRelationType {
    TODO_LIST((byte) 0),
    APPLY((byte) 1),
    DONE_LIST((byte) 2),
    CARBON_COPY((byte) 3);

    private Byte code;

    GeneralTaskRelationType(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static GeneralTaskRelationType fromCode(Byte code) {
        for (GeneralTaskRelationType e : GeneralTaskRelationType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
