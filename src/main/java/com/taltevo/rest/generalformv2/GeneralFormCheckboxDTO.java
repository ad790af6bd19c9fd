/*
 * Settings for a checkbox field, exposed only through getters: choices, default choices, a
 * selection cap with its flag, display type and text. toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GeneralFormCheckboxDTO {
    /**
     * Kept as plain strings separate from options, and nothing here checks that each default
     * appears in options.
     */
    private List<String> defaultOptions;
    private String description;
    private Byte displayType;
    /**
     * maxNum and maxNumFlag are nullable wrappers, so readers need a null check before unboxing
     * either one.
     */
    private Integer maxNum;
    private Byte maxNumFlag;
    private List<String> options;
    private String optionsConfig;
    private String placeholder;

    public List<String> getDefaultOptions() {
        return defaultOptions;
    }

    public String getDescription() {
        return description;
    }

    public Byte getDisplayType() {
        return displayType;
    }

    public Integer getMaxNum() {
        return maxNum;
    }

    public Byte getMaxNumFlag() {
        return maxNumFlag;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getOptionsConfig() {
        return optionsConfig;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
