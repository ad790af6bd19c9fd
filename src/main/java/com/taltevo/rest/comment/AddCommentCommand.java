/*
 * Request for adding a comment: an owner token, an optional parent comment id, content with its
 * content type, and a list of attachment descriptors. Only the attachments field has a getter.
 */
package com.taltevo.rest.comment;

import com.taltevo.util.StringHelper;
import java.util.List;

public class AddCommentCommand {
    private String ownerToken;
    private Long parentCommentId;
    private String content;
    /**
     * ContentType.fromCode maps the codes audio, image and text to constants and returns null for
     * any other string.
     */
    private String contentType;
    private List<AttachmentDescriptor> attachments;

    /**
     * Returns the stored list itself, so changes made through it alter this command.
     */
    public List<AttachmentDescriptor> getAttachments() {
        return attachments;
    }

    public void setOwnerToken(String ownerToken) {
        this.ownerToken = ownerToken;
    }

    public void setParentCommentId(Long parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setAttachments(List<AttachmentDescriptor> attachments) {
        this.attachments = attachments;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
