/*
 * Read-only content and url strings with no setters or constructor, so values arrive only
 * reflectively. toString delegates to StringHelper.
 */
package com.taltevo.message.rest.messaging;

import com.taltevo.util.StringHelper;

public class MessageMetaContent {
    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
