/*
 * Settings for a time field, exposed through getters: a default value, a description, a format
 * type byte and a placeholder. toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;

public class GeneralFormTimeDTO {
    private String defaultValue;
    private String description;
    private Byte formatType;
    private String placeholder;

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getDescription() {
        return description;
    }

    public Byte getFormatType() {
        return formatType;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
