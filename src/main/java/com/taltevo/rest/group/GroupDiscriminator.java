package com.taltevo.rest.group;

public enum GroupDiscriminator {
    ENTERPRISE("enterprise"),
    GROUP("group");

    private String code;

    GroupDiscriminator(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static GroupDiscriminator fromCode(String code) {
        for (GroupDiscriminator e : GroupDiscriminator.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
