/*
 * Read-only handler entry with a title, a data string and a type byte; the type field is declared
 * after toString but is an ordinary field like the others.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class SmartCardHandler {
    private String data;
    private String title;

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    /**
     * The business the handler's data is for (BusinessSegmentModule: 1 pay, 2 access).
     */
    private Byte type;

    public Byte getType() {
        return type;
    }
}
