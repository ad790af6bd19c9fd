/*
 * Holds a single settable template type for a template request; toString delegates the whole
 * object to StringHelper.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class GetCustomRequestTemplateCommand {
    private String templateType;

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
