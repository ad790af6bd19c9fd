/*
 * Holds one constant whose string code is "message.router", exposed through getCode.
 */
package com.taltevo.message.rest.messaging;

public enum MetaObjectType {
    MESSAGE_ROUTER("message.router");

    private String code;

    MetaObjectType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
