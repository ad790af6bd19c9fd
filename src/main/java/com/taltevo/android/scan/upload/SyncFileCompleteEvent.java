package com.taltevo.android.scan.upload;

/**
 * The files of this upload id have been synced from the PC.
 */
public class SyncFileCompleteEvent {

    private String uploadId;

    public SyncFileCompleteEvent(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getUploadId() {
        return uploadId;
    }
}
