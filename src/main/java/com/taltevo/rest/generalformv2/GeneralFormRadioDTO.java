package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GeneralFormRadioDTO {
    private List<GeneralFormFieldCascadeOptionDTO> cascadeOptions;
    private String defaultOption;
    private String description;
    private Byte displayType;
    private List<GeneralFormFieldOptionDTO> newOptions;
    private List<Object> options;
    private String optionsConfig;
    private String placeholder;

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

    public List<GeneralFormFieldOptionDTO> getNewOptions() {
        return newOptions;
    }

    public List<Object> getOptions() {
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
