/*
 * Describes one uploaded file in a form answer: its name, size, upload time and two locators, uri
 * and url. Each of these has a getter and a setter.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;

public class PostGeneralFormFileValueItem {
    private String fileName;
    /**
     * fileSize is an Integer, so the largest size it can carry is 2147483647; GeneralTaskFileValue
     * uses the same type.
     */
    private Integer fileSize;
    /**
     * A Long with no unit stated in this class.
     */
    private Long uploadTime;
    private String uri;
    private String url;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Integer getFileSize() {
        return fileSize;
    }

    public void setFileSize(Integer fileSize) {
        this.fileSize = fileSize;
    }

    public Long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
