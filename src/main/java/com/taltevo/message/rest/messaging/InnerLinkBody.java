/*
 * Read-only pair of template and title. With no setters or constructor, both stay null unless set
 * reflectively; toString delegates to StringHelper.
 */
package com.taltevo.message.rest.messaging;

import com.taltevo.util.StringHelper;

public class InnerLinkBody {
    private String template;
    private String title;

    public String getTemplate() {
        return template;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
