package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;

public class AttachmentDTO {
    private Byte contentType;
    private String contentUri;
    private String contentUrl;
    private String fileName;
    private String metadata;

    public Byte getContentType() {
        return contentType;
    }

    public void setContentType(Byte contentType) {
        this.contentType = contentType;
    }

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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMetadata() {
        return metadata;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
