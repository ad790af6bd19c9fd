package com.taltevo.rest.yellowPage;

public enum ServiceAllianceCategoryDisplayMode {
    LIST((byte) 0),
    IMAGE((byte) 1),
    IMAGE_APPLY((byte) 2);

    private Byte code;

    ServiceAllianceCategoryDisplayMode(Byte code) {
        this.code = code;
    }

    public Byte getCode() {
        return code;
    }

    public static ServiceAllianceCategoryDisplayMode fromCode(Byte code) {
        for (ServiceAllianceCategoryDisplayMode e : ServiceAllianceCategoryDisplayMode.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
