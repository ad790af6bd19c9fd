/*
 * Describes an audio attachment by duration, file size, file name, format, uri and url. Every
 * field can be set, but only duration and url have getters. toString renders the whole object via
 * StringHelper.toJsonString.
 */
package com.taltevo.message.rest.messaging;

import com.taltevo.util.StringHelper;

public class AudioBody {
    private String duration;
    /**
     * A boxed Long, so an unset size stays null rather than 0.
     */
    private Long fileSize;
    private String filename;
    private String format;
    private String uri;
    private String url;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFormat(String format) {
        this.format = format;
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
