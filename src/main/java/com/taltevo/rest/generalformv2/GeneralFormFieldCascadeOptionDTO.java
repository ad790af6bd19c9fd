/*
 * One node of an option tree: a text label plus child options of the same type; toString delegates
 * to StringHelper.toJsonString.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GeneralFormFieldCascadeOptionDTO {
    /**
     * Nests this same type, so options form a tree. Only text has a setter.
     */
    private List<GeneralFormFieldCascadeOptionDTO> childOptions;
    private String text;

    public List<GeneralFormFieldCascadeOptionDTO> getChildOptions() {
        return childOptions;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
