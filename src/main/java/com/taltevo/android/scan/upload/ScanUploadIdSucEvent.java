package com.taltevo.android.scan.upload;

/**
 * Carries the upload id decoded by UploadCaptureActivity.
 */
public class ScanUploadIdSucEvent {

    private String uploadId;

    public ScanUploadIdSucEvent(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getUploadId() {
        return uploadId;
    }
}
