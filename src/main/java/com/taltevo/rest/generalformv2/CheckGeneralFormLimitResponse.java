/*
 * Result of a form limit check, read through getters: a flag byte plus title and content text.
 * toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;

public class CheckGeneralFormLimitResponse {
    private String content;
    private Byte flag;
    private String title;

    public String getContent() {
        return content;
    }

    public Byte getFlag() {
        return flag;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
