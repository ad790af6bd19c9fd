/*
 * Downloads one URL to a file on a background thread and reports progress to a listener on the
 * Handler's thread. run() posts a start notice and calls downLoadFile. On success it posts finish;
 * on failure it deletes the partial file and posts an error. downLoadFile first probes with a
 * one-byte range request. If the server answers with a Content-Range, it fetches the file in up to
 * 100 ranged pieces; otherwise it streams a plain 200 response. Listener calls go through
 * handler.post, so the listener is touched only on the handler's thread.
 */
package com.taltevo.android.vendor.modual.attachment.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadThread extends Thread {
    /**
     * Must be non-null, because every notification posts to it.
     */
    private Handler handler;
    private String url;
    private String filePath;
    private FileDownloadListener listener;

    public interface FileDownloadListener {
        void onDownloadStart();

        void onDownloadFinish();

        /**
         * Receives cumulative bytes written and the total length. In the plain 200 path the total
         * comes from getContentLength, which is -1 when the server sends no length.
         */
        void onDownloadSize(int downloadSize, int allSize);

        void onDownloadError();
    }

    public DownLoadThread(Handler mHandler, String url,
                          String filePath, FileDownloadListener listener) {
        this.handler = mHandler;
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    private void notifyStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadStart();
                }
            }
        });
    }

    private void notifyFinish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadFinish();
                }
            }
        });
    }

    private void notifyError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadError();
                }
            }
        });
    }

    private void notifySize(final int downloadSize, final int allSize) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadSize(downloadSize, allSize);
                }
            }
        });
    }

    /**
     * Returns true only when the whole flow completes. Any IOException or unparseable length
     * yields false, and both streams are closed in finally.
     */
    public boolean downLoadFile(String url, String filePath) {
        ELog.d(DownLoadThread.class.getSimpleName(), "downLoadFile " + url);
        long start, end;
        int mallSize = 0;
// 缓冲空间大小 8k
        int cache = 1024 * 8;
        FileOutputStream raf = null;
        InputStream is = null;
        try {
// 判断外部存储是否可用
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Fails whenever external storage is not mounted, wherever filePath points.
                return false;
            }
            File file = new File(filePath);
// 在 filePath 表示的路径中 创建一个新的空文件
            file.getParentFile().mkdirs();
            if (!file.getParentFile().exists()) // 判断指定目录是否存在
            {
                return false;
            }
            file.createNewFile();
            URL url_ = new URL(url);
// 下载 路径为 url 的文件到本地
            HttpURLConnection conn = (HttpURLConnection) url_.openConnection();
// 通知 服务器端只发送一个字节 不发送正文
            conn.setRequestProperty("Range", "bytes=0-0");
            conn.connect();
            String sHeader = conn.getHeaderField("Content-Range");
            if (!TextUtils.isEmpty(sHeader)) {
                // For a header like "bytes 0-0/1050", the text after the last slash, 1050, is the
                // full length. A non-numeric length throws NumberFormatException, and the method
                // returns false.
                int nPos = sHeader.lastIndexOf("/");
                String sLen = sHeader.substring(nPos + 1, sHeader.length());
                int nLen = Integer.parseInt(sLen); // 获取所下载内容的长度
                // The file is split into 100 pieces of once bytes each, with the remainder two
                // added to the last piece. For 1050 bytes, once is 10 and two is 50.
                int once = nLen / 100; // 计算出每次要下载的长度
                int two = nLen % 100;
                conn.disconnect();
                if (nLen <= 0 || (once <= 0 && two <= 0)) {
                    return false;
                }
                raf = new FileOutputStream(file); // 创建一个文件对象
                byte[] buf = new byte[cache];
                int tmp = 0;
                int nTryTime = 0;
                int number = 0; // 循环次数
                // Runs for pieces 0 to 99, or only once when once is zero. A non-206 reply leaves
                // number unchanged, so the same piece is requested again.
                do {
                    start = once * number; // 设置每次的起始地址
                    end = start + once - 1; // 计算每次下载内容的尾部地址
                    // Files under 100 bytes make once zero, so a single request covers bytes 0 to
                    // two-1, e.g. 0-41 for 42 bytes.
                    if (once == 0) {
                        start = 0;
                        end = two - 1;
                    } else if (number == 99) {
                        // For 1050 bytes, piece 99 starts at 990 and ends at 999+50=1049, the last
                        // byte.
                        end += two; // 尾部地址索引添加上一次循环的余数
                    }
                    conn = (HttpURLConnection) url_.openConnection();
// 通知服务器端发送第 start 到 end 个字节内容
                    conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
                    conn.connect(); // 打开这段内容的链接
                    // Only a 206 partial reply is written to the file; any other code counts as a
                    // failed try.
                    if (conn.getResponseCode() == 206) { // 下载的内容大小正常，继续
                        is = conn.getInputStream(); // 获取输入流
                        while ((tmp = is.read(buf)) > 0) { // 将内容添加到缓冲对象 buf 中
                            raf.write(buf, 0, tmp); // 将 buf 中的内容添加到本地
// 创建的文件中
                            mallSize += tmp;
                        }
                        is.close();
                        number++;
                        notifySize(mallSize, nLen);
                        nTryTime = 0;
                        conn.disconnect(); // 关闭当前连接
                    } else { // 下载的内容大小不正常
                        // The counter resets after each good piece, so four failures in a row on
                        // the same piece abort the download.
                        if (nTryTime >= 3) {
                            conn.disconnect();
                            return false;
                        }
                        nTryTime++;
                        conn.disconnect(); // 关闭当前连接
                    }
                } while (number < 100 && (once != 0 || number == 0));
                raf.close(); // 结束这一次下载
                // Holds the thread for half a second before success is reported.
                SystemClock.sleep(500);
                return true;
            }
            // Without a Content-Range header, the probe connection's own reply is used. That
            // request still carries bytes=0-0, so only a server that ignores the range and returns
            // 200 delivers the whole body here.
            int nRet = conn.getResponseCode();
            if (nRet == 200) {
                int nLen = conn.getContentLength();
                raf = new FileOutputStream(file); // 创建一个文件对象
                byte[] buf = new byte[cache];
                int tmp = 0;
                is = conn.getInputStream(); // 获取输入流
                while ((tmp = is.read(buf)) > 0) { // 将内容添加到缓冲对象 buf 中
                    raf.write(buf, 0, tmp); // 将 buf 中的内容添加到本地创建
// 的文件中
                    mallSize += tmp;
                    notifySize(mallSize, nLen);
                }
                is.close();
                raf.close();
                conn.disconnect();
                // 结束这一次下载
                SystemClock.sleep(500);
                return true;
            } else {
                return false;
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            return false;
        } finally {
            Utils.close(is);
            Utils.close(raf);
        }
    }

    @Override
    public void run() {
        // 开始下载
        notifyStart();
        if (this.downLoadFile(url, filePath)) {
            // 下载完成
            notifyFinish();
        } else {
            // 下载失败
            File file = new File(filePath);
            // Removes whatever was written, since createNewFile may already have run before the
            // failure.
            if (file.exists()) {
                file.delete();
            }
            notifyError();
        }
    }

}
