/*
 * Getter-only holder of one text string; toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.remind;

import com.taltevo.util.StringHelper;

public class BusyStatusInfoDTO {
    private String text;

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
