package com.taltevo.message.rest.messaging;

public enum BadgeType {
    SPOT_TYPE(0),
    NUMBER_TYPE(1);

    private Integer code;

    BadgeType(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
