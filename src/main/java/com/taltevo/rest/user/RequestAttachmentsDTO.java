/*
 * Write-only description of one attachment, giving its content type and URI, its file name and the
 * target field it belongs to; with no getters, nothing in this class reads the values back.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class RequestAttachmentsDTO {
    private String contentType;
    private String contentUri;
    private String fileName;
    private String targetFieldName;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTargetFieldName(String targetFieldName) {
        this.targetFieldName = targetFieldName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
