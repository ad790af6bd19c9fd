/*
 * Describes an image by size, file name, format, dimensions, thumbnail, uri and url. Every field
 * has a setter, but only thumbnail and url have getters, so the rest are read back here only by
 * toString through StringHelper.toJsonString.
 */
package com.taltevo.message.rest.messaging;

import com.taltevo.util.StringHelper;

public class ImageBody {
    /**
     * Uses a Long, so sizes above Integer.MAX_VALUE fit, while width and height stay Integer.
     */
    private Long fileSize;
    private String filename;
    private String format;
    private Integer height;
    private String thumbnail;
    private String uri;
    private String url;
    private Integer width;

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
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

    public void setWidth(Integer width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
