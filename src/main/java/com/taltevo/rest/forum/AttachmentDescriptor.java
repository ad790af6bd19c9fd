/*
 * Holds an attachment's content type, URI and URL, each set separately; only the URL can be read
 * back, because the type and URI have setters but no getters, and toString delegates to
 * StringHelper.
 */
package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;

public class AttachmentDescriptor {
    private String contentType;
    private String contentUri;
    private String contentUrl;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
