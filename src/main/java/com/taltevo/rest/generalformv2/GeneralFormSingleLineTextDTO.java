package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GeneralFormSingleLineTextDTO {
    private String defaultValue;
    private String description;
    private Integer maxLength;
    private Integer minLength;
    private String placeholder;
    private List<GeneralFormSingleLineTextRulesDTO> rules;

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

    public List<GeneralFormSingleLineTextRulesDTO> getRules() {
        return rules;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
