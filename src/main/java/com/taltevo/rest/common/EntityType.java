/*
 * Five entity kinds, each carrying a lowercase string code exposed by getCode. There is no lookup
 * from a code back to a constant.
 */
package com.taltevo.rest.common;

public enum EntityType {
    ORGANIZATIONS("organizations"),
    GROUP("group"),
    USER("user"),
    MESSAGE_CATEGORY("message_category"),
    PARKING_CAR_VERIFICATION("parking_car_verification");

    private String code;

    EntityType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
