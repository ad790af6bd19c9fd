/*
 * Describes one attachment: its content type, a URI and a separate URL, a file name, metadata, and
 * field name, value and extra strings, plus a nested untyped attachments list. Most fields have a
 * getter and setter, but attachments, fieldExtra and fieldName have getters only and stay null
 * unless filled reflectively.
 */
package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;
import java.util.List;

public class AttachmentDTO {
    private List<Object> attachments;
    private String contentType;
    private String contentUri;
    private String contentUrl;
    private String fieldExtra;
    private String fieldName;
    private String fieldValue;
    private String fileName;
    private String metadata;

    /**
     * Returns the stored list itself, so callers can change its contents in place.
     */
    public List<Object> getAttachments() {
        return attachments;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * contentUri and contentUrl are independent fields; setting one never updates the other.
     */
    public String getContentUri() {
        return contentUri;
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

    public String getFieldExtra() {
        return fieldExtra;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
