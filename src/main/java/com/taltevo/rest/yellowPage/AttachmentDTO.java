package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;

public class AttachmentDTO {
    private Byte contentType;
    private String contentUri;
    private String contentUrl;
    private Long createTime;
    private Integer fileSize;
    private String name;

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

    public Long getCreateTime() {
        return createTime;
    }

    public Integer getFileSize() {
        return fileSize;
    }

    public void setFileSize(Integer fileSize) {
        this.fileSize = fileSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
