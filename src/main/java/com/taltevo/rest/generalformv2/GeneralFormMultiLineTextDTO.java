/*
 * Settings for a multi-line text field, exposed through getters: default text, description,
 * placeholder and a length range. toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;

public class GeneralFormMultiLineTextDTO {
    private String defaultValue;
    private String description;
    /**
     * The length bounds are nullable Integers, and nothing here checks that minLength does not
     * exceed maxLength.
     */
    private Integer maxLength;
    private Integer minLength;
    private String placeholder;

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getDescription() {
        return description;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
