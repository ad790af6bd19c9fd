/*
 * Describes one uploaded file by name, size, URI and URL, each with a getter and a setter. The
 * same shape appears in UploadFileInfoCommand's infos list and in UploadFileInfoDTO, so it serves
 * both the request and the reply. size is a boxed Long and may be null.
 */
package com.taltevo.rest.contentserver;

import com.taltevo.util.StringHelper;

public class UploadFileInfo {
    private String fileName;
    private Long size;
    private String uri;
    private String url;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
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
