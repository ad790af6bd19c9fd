/*
 * Holds a number field's answer as strings only: text for one entry and texts for several. No
 * parsing or range check happens here, so that work falls to whoever reads the values.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;

public class PostGeneralFormNumberValue {
    private String text;
    private String[] texts;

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

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
