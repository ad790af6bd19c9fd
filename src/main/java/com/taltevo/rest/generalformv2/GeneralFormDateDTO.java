/*
 * Settings for a date field, exposed only through getters: default value, description, format
 * type, mode, selectable-date rules and two placeholders. toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GeneralFormDateDTO {
    private String defaultValue;
    private String description;
    private Byte formatType;
    private String mode;
    private String placeholder;
    private String placeholderB;
    /**
     * A Byte code, while selectableDateRange beside it holds Long values.
     */
    private Byte selectableDate;
    /**
     * A list of Long values with no length or ordering rule set here, and it may be null when
     * unset.
     */
    private List<Long> selectableDateRange;

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getDescription() {
        return description;
    }

    public Byte getFormatType() {
        return formatType;
    }

    public String getMode() {
        return mode;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getPlaceholderB() {
        return placeholderB;
    }

    public Byte getSelectableDate() {
        return selectableDate;
    }

    public List<Long> getSelectableDateRange() {
        return selectableDateRange;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
