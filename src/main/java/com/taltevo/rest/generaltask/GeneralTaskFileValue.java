/*
 * One task attachment with a name, size, uri and url, each with a getter and a setter. It matches
 * PostGeneralFormFileValueItem without uploadTime.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;

public class GeneralTaskFileValue {
    private String fileName;
    /**
     * An Integer size, so values above 2147483647 cannot be represented; null is allowed.
     */
    private Integer fileSize;
    private String uri;
    private String url;

    public String getFileName() {
        return fileName;
    }

    public Integer getFileSize() {
        return fileSize;
    }

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(Integer fileSize) {
        this.fileSize = fileSize;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
