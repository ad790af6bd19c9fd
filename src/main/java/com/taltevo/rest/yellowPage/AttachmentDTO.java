/*
 * Describes one stored file by name, content type, URI, URL, size and creation time. Most fields
 * have both a getter and a setter. contentType can only be written and createTime can only be
 * read, so a new instance returns null from getCreateTime.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;
import java.util.Date;

public class AttachmentDTO {
    private String contentType;
    private String contentUri;
    private String contentUrl;
    private Date createTime;
    /**
     * An Integer size, while ExtraEventAttachmentDTO keeps fileSize as a Long.
     */
    private Integer fileSize;
    private String name;

    public void setContentType(String contentType) {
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

    public Date getCreateTime() {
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
