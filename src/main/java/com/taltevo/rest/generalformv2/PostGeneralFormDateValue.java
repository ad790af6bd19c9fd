/*
 * Carries a date field's answer in both single and multiple forms: text and value for one date,
 * texts and values for several.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;

public class PostGeneralFormDateValue {
    private String text;
    private String[] texts;
    private Long value;
    /**
     * Entries are boxed Long inside a Long array, so any entry may be null. Nothing in this class
     * ties an entry in values to the entry at the same index in texts.
     */
    private Long[] values;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String[] getTexts() {
        return texts;
    }

    public void setTexts(String[] texts) {
        this.texts = texts;
    }

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }

    public Long[] getValues() {
        return values;
    }

    public void setValues(Long[] values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
