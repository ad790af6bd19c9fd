/*
 * Settings for a single-line text field, exposed through getters: field name, value and extra
 * text, a default, description, placeholder, a length range and a list of rule entries. toString
 * delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GeneralFormSingleLineTextDTO {
    private String defaultValue;
    private String description;
    private String fieldExtra;
    private String fieldName;
    private String fieldValue;
    private Integer maxLength;
    private Integer minLength;
    private String placeholder;
    /**
     * Each entry is a GeneralFormSingleLineTextRulesDTO holding a key, a name and a value. The
     * list may be null or empty.
     */
    private List<GeneralFormSingleLineTextRulesDTO> rules;

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getDescription() {
        return description;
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
