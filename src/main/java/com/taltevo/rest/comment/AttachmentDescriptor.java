/*
 * Attachment as sent in AddCommentCommand, holding a content type and a content URI. Unlike
 * AttachmentDTO, which carries a URL, it exposes only setters.
 */
package com.taltevo.rest.comment;

import com.taltevo.util.StringHelper;

public class AttachmentDescriptor {
    private String contentType;
    private String contentUri;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
