/*
 * Downloads one URL to a local file on a thread-pool worker and reports progress through a
 * listener whose callbacks are posted to a Handler. run posts a start event and calls
 * downLoadFile. It then posts either finish or, after deleting any partial file, error.
 * downLoadFile first sends a one-byte Range probe to learn the total size from Content-Range. With
 * that size it fetches the body as 100 consecutive ranged requests written to one stream; without
 * it, it streams a plain 200 response in one pass.
 */
package com.taltevo.android.oa.filemanager;

import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.vendor.modual.attachment.utils.DownLoadThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadJob implements ThreadPool.Job<Object> {

    public interface FileDownloadListener {
        void onDownloadError();

        void onDownloadSize(int size, int totalSize);

        void onDownloadStart();

        void onDownloadFinish();
    }

    private String url;
    private String filePath;
    /**
     * May be null; each notify method checks it when the posted runnable runs, not when it is
     * posted.
     */
    private DownLoadThread.FileDownloadListener listener;
    private Handler handler;

    /**
     * Every notify method posts to handler, so it must not be null.
     */
    public DownloadJob(Handler handler, String url, String filePath, DownLoadThread.FileDownloadListener listener) {
        this.handler = handler;
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    /**
     * The JobContext is not consulted and null is always returned; the outcome reaches callers
     * only through the listener.
     */
    @Override
    public Object run(ThreadPool.JobContext jc) {
        notifyDownloadStart();
        boolean result = downLoadFile(url, filePath);
        if (result) {
            notifyDownloadFinish();
        } else {
            // A failed download can leave an empty or partly written file at filePath, so it is
            // removed before the error is posted.
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            notifyDownloadError();
        }
        return null;
    }

    /**
     * Posting queues the callback on the handler's looper, so events arrive in the order posted
     * even though they are raised on the worker thread.
     */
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


    private void notifyDownloadSize(final int currentSize, final int totalSize) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadSize(currentSize, totalSize);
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

    /**
     * The first argument is the source URL and the second the destination path. Returns true on
     * success; an IOException or an unparsable Content-Range yields false.
     */
    public boolean downLoadFile(final String filePath, String saveFilePath) {
        ELog.d("DownloadJob", "downLoadFile " + filePath);
        try {

            // Without mounted external storage nothing is attempted and false is returned.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(saveFilePath);
                File dir = file.getParentFile();
                // The mkdirs result is ignored; the existence check covers both an already
                // existing and a newly created directory.
                dir.mkdirs();
                if(!dir.exists()){
                    return false;
                }
                file.createNewFile();
                URL url = new URL(filePath);
                // threadSize is the number of ranged block requests made one after another on this
                // thread; errorCount counts consecutive non-206 answers.
                int startPos = 0, endPos = 0, fileSize = 0, threadSize = 100, errorCount = 0, blockSize, tsize;
                String currentRange;
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The probe asks only for byte 0, so a server that supports ranges answers with a
                // header such as "bytes 0-0/12345" giving the total size without sending the body.
                conn.setRequestProperty("Range", "bytes=0-0");
                conn.connect();
                int responseCode = conn.getResponseCode();
                // url is reassigned, so the Location target is used for the repeated probe and for
                // every block request below; an empty Location fails the download.
                if (responseCode == 302) {
                    String location = conn.getHeaderField("Location");
                    if (TextUtils.isEmpty(location)) {
                        return false;
                    }
                    conn.disconnect();
                    url = new URL(location);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("Range", "bytes=0-0");
                    conn.connect();
                }
                String cr = conn.getHeaderField("Content-Range");
                if (!TextUtils.isEmpty(cr)) {
                    // Takes the text after the last slash, e.g. 12345 from "bytes 0-0/12345"; a
                    // non-numeric total throws NumberFormatException, which the catch below turns
                    // into false.
                    fileSize = Integer.parseInt(cr.substring(cr.lastIndexOf("/") + 1, cr.length()));
                } else {
                    // No Content-Range: read the whole response body in one go
                    if (conn.getResponseCode() == 200) {
                        // getContentLength is -1 when the server gives no length, and that value
                        // is passed on unchanged as totalSize in progress callbacks.
                        int contentLength = conn.getContentLength();
                        FileOutputStream fos = new FileOutputStream(file);
                        byte[] buffer = new byte[8 * 1024];
                        InputStream is = null;
                        try {
                            is = conn.getInputStream();
                            int currentSize = 0;
                            int readLength;
                            while ((readLength = is.read(buffer)) > 0) {
                                fos.write(buffer, 0, readLength);
                                currentSize += readLength;
                                notifyDownloadSize(currentSize, contentLength);
                            }
                        } finally {
                            if (is != null) {
                                is.close();
                            }
                            fos.close();
                        }
                        conn.disconnect();
                        SystemClock.sleep(500);
                        return true;
                    }
                    return false;
                }
                // Example: fileSize 12345 gives blockSize 123 and tsize 45; blocks 0 to 98 span
                // 123 bytes each, and block 99 also takes the 45 leftover bytes, ending at byte
                // 12344.
                blockSize = fileSize / threadSize;
                tsize = fileSize % threadSize;
                conn.disconnect();
                if (fileSize > 0 && (blockSize > 0 || tsize > 0)) {
                    int currentPartSize = 0;
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8 * 1024];
                        int readLength = 0;
                        int i = 0;
                        while (true) {
                            // Files under 100 bytes have blockSize 0, so one request for bytes 0
                            // to tsize-1 covers everything and the i > 0 test below ends the loop
                            // after it.
                            if (blockSize == 0) {
                                startPos = 0;
                                endPos = tsize - 1;
                            } else {
                                startPos = i * blockSize;
                                // 99 is threadSize - 1, the last block, which absorbs the
                                // remainder.
                                endPos = i == 99 ? (i + 1) * blockSize - 1 + tsize : (i + 1) * blockSize - 1;
                            }
                            currentRange = "bytes=" + startPos + "-" + endPos;
                            HttpURLConnection blockConn = (HttpURLConnection) url.openConnection();
                            blockConn.setRequestProperty("Range", currentRange);
                            blockConn.connect();
                            // Blocks are appended to one stream in order, so i advances only after
                            // a 206 answer; any other code makes the same block be requested
                            // again.
                            if (blockConn.getResponseCode() == 206) {
                                InputStream is = blockConn.getInputStream();
                                try {
                                    while ((readLength = is.read(buffer)) > 0) {
                                        fos.write(buffer, 0, readLength);
                                        currentPartSize += readLength;
                                    }
                                } finally {
                                    is.close();
                                }
                                i++;
                                // Progress is reported once per block as a running byte total
                                // against fileSize.
                                notifyDownloadSize(currentPartSize, fileSize);
                                blockConn.disconnect();
                                errorCount = 0;
                            } else {
                                // errorCount resets after each successful block, so the fourth
                                // consecutive failure for a block returns false: failures one to
                                // three raise it to 3 and the next one aborts.
                                if (errorCount >= 3) {
                                    blockConn.disconnect();
                                    return false;
                                }
                                blockConn.disconnect();
                                errorCount++;
                            }
                            if (i >= threadSize || (blockSize == 0 && i > 0)) {
                                SystemClock.sleep(500);
                                break;
                            }
                        }
                    } finally {
                        fos.close();
                    }
                } else {
                    return false;
                }

            } else {
                return false;
            }

            // Reached only after the block loop has fetched every block.
            return true;
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

}
