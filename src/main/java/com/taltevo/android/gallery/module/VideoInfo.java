/*
 * Holds the text columns of one video as plain strings. Each has its own setter with no checks, so
 * null or empty values are kept as given, and no field is derived from another.
 */
package com.taltevo.android.gallery.module;

/**
 * A video found in MediaStore by VideoUtil.
 */
public class VideoInfo {
    private String filePath;
    private String title;
    private String displayName;
    private String mimeType;
    /**
     * The name of the folder (bucket) that the media store files the video under.
     */
    private String bucketDisplayName;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }
}
