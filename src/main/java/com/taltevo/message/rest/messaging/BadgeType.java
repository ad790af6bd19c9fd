package com.taltevo.message.rest.messaging;

/**
 * How a badge is drawn: 0 a count, 1 a plain dot (the navigators draw type 0 with the count and any
 * other type as a dot; the folded "More" cell takes SPOT_TYPE).
 */
public enum BadgeType {
    NUMBER_TYPE(0),
    SPOT_TYPE(1);

    private Integer code;

    BadgeType(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
