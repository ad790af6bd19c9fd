package com.taltevo.android.sdk.widget.zlimageview;

/**
 * Download progress of an image that ProgressInterceptor watches, in percent.
 */
public interface ProgressListener {
    void onProgress(int progress);
}
