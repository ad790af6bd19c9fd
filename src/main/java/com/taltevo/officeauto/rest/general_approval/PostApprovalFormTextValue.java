/*
 * Wraps one text value for an approval form in a single string field with a getter and a setter.
 */
package com.taltevo.officeauto.rest.general_approval;

import com.taltevo.util.StringHelper;

public class PostApprovalFormTextValue {
    private String text;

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
