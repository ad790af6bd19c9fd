/*
 * Lists six message body kinds, each with a code string identical to its constant name; for
 * example, IMAGE has code "IMAGE".
 */
package com.taltevo.message.rest.messaging;

public enum MessageBodyType {
    TEXT("TEXT"),
    IMAGE("IMAGE"),
    AUDIO("AUDIO"),
    LINK("LINK"),
    INNER_LINK("INNER_LINK"),
    NOTIFY("NOTIFY");

    private String code;

    MessageBodyType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
