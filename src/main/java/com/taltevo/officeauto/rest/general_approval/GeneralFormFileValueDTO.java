/*
 * Describes one attached file by name, size, a uri and a url, all read-only in this class.
 */
package com.taltevo.officeauto.rest.general_approval;

import com.taltevo.util.StringHelper;

public class GeneralFormFileValueDTO {
    private String fileName;
    /**
     * A boxed Long, so it may be null; this class does not fix its unit.
     */
    private Long fileSize;
    private String uri;
    private String url;

    public String getFileName() {
        return fileName;
    }

    public Long getFileSize() {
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
}
