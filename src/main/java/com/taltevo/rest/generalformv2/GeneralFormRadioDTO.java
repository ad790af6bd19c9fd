/*
 * Settings for a single-choice field, exposed through getters, holding three kinds of options.
 * Plain strings go in options, GeneralFormFieldOptionDTO entries that carry related field ids go
 * in newOptions, and a tree of GeneralFormFieldCascadeOptionDTO nodes goes in cascadeOptions. It
 * also carries the field's name, value and extra text, a default option, a display type and a
 * placeholder; toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GeneralFormRadioDTO {
    private List<GeneralFormFieldCascadeOptionDTO> cascadeOptions;
    /**
     * A single string, unlike the checkbox DTO's list of defaults, and nothing here checks that it
     * appears among the options.
     */
    private String defaultOption;
    private String description;
    private Byte displayType;
    private String fieldExtra;
    private String fieldName;
    private String fieldValue;
    private List<GeneralFormFieldOptionDTO> newOptions;
    private List<String> options;
    private String optionsConfig;
    private String placeholder;
    private String text;

    public List<GeneralFormFieldCascadeOptionDTO> getCascadeOptions() {
        return cascadeOptions;
    }

    public String getDefaultOption() {
        return defaultOption;
    }

    public String getDescription() {
        return description;
    }

    public Byte getDisplayType() {
        return displayType;
    }

    public String getFieldExtra() {
        return fieldExtra;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public List<GeneralFormFieldOptionDTO> getNewOptions() {
        return newOptions;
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

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
