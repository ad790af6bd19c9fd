/*
 * Downloads one URL to a file path on its own thread and reports start, finish or error to a
 * listener through the given Handler. On failure, any file left at the path is deleted before the
 * error is reported.
 */
package com.taltevo.android.modual.activity;

import android.os.Handler;

import com.taltevo.android.utils.FileUtils;

import java.io.File;

public class DownLoadThread extends Thread{

    private Handler handler;
    private String url;
    private String filePath;
    private FileDownloadListener listener;

    public DownLoadThread(Handler handler, String url, String filePath, FileDownloadListener listener) {
        this.handler = handler;
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    /**
     * Each notice is posted to the Handler, so the listener runs on that Handler's thread, not on
     * this one. The listener is checked for null when the notice is delivered.
     */
    private void notifyDownloadStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadStart();
                }
            }
        });
    }

    private void notifyDownloadError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadError();
                }
            }
        });
    }

    private void notifyDownloadFinish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadFinish();
                }
            }
        });
    }

    @Override
    public void run() {
        notifyDownloadStart();
        // The download blocks this thread until FileUtils returns, so start() must be used rather
        // than run() to keep it off the caller's thread.
        boolean result = FileUtils.downLoadFile(url, filePath);
        if (result) {
            notifyDownloadFinish();
        }
        else {
            File file = new File(filePath);
            // A failed download may leave a partial file, so it is removed to keep a later reader
            // from treating it as complete.
            if (file.exists()) {
                file.delete();
            }
            notifyDownloadError();
        }
    }

    public interface FileDownloadListener {
        void onDownloadStart();
        void onDownloadFinish();
        void onDownloadError();
    }
}
