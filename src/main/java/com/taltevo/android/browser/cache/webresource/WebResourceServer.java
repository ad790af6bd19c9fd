/*
 * Fetches one resource URL over a WebResourceConnection and exposes its status, headers and body.
 * The constructor collects the cookie and user agent from the engine runtime and the request eTag
 * into an Intent that configures the connection. Callers call connect() first and then read the
 * status, headers or body. The body is read in chunks into bodyBuffer and decoded into a string
 * once the stream is fully read. If reading is stopped early, getResponseStream replays the
 * buffered bytes ahead of the unread remainder, and disconnect closes the stream and the
 * connection.
 */
package com.taltevo.android.browser.cache.webresource;

import android.content.Intent;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class WebResourceServer {

    private WebResourceSession session;
    protected WebResourceConnection connection;
    protected WebResourceRequest request;

    protected int responseCode;
    protected String body;
    protected Map<String, List<String>> responseHeaders;
    /**
     * Holds every byte read so far and is never reset, so bytes from a stopped read can still be
     * handed out by getResponseStream.
     */
    private final ByteArrayOutputStream bodyBuffer = new ByteArrayOutputStream();

    public WebResourceServer(WebResourceSession session, WebResourceRequest request) {
        this.session = session;
        Intent cfg = new Intent();
        cfg.putExtra("Cookie", WebResourceEngine.getInstance().getRuntime().getCookie(request.srcUrl));
        cfg.putExtra("User-Agent", WebResourceEngine.getInstance().getRuntime().getUserAgent());
        cfg.putExtra("eTag", request.eTag);
        connection = new WebResourceConnection.WebResourceConnectionDefaultImpl(request, cfg);
        this.request = request;
    }

    /**
     * Returns false only when there is no response stream or reading throws. It returns true when
     * body is already set, when the stream reaches its end, or when forceStop ends the read; in
     * that last case body stays empty and the bytes read so far remain in bodyBuffer.
     */
    private boolean loadBody(AtomicBoolean forceStop) {
        if (TextUtils.isEmpty(body)) {
            BufferedInputStream bis = connection.getResponseStream();
            if (bis == null)
                return false;

            try {
                byte[] buffer = new byte[session.config.READ_BUF_SIZE];
                int bytesRead = 0;

                // The flag is checked before each read, so a flag that is already true (as
                // cacheResource passes) stops the loop before any byte is read.
                do {
                    // 强制停止
                    if (forceStop != null && forceStop.get())
                        break;

                    bytesRead = bis.read(buffer);
                    if (-1 == bytesRead)
                        break;

                    bodyBuffer.write(buffer, 0, bytesRead);
                } while (true);

                // bytesRead is -1 only when the loop ended at end of stream; after a forced stop
                // it is 0 or the last chunk size, so body is left unset.
                if (-1 == bytesRead) {
                    // 读取完毕
                    String charset = WebResourceUtils.getCharsetFromHeaders(getResponseHeaderFields());   // 解析得到charset
                    body = bodyBuffer.toString(WebResourceUtils.getCharset(charset));
                }
            } catch (Exception e) {
                // Any failure, including an unsupported charset name in toString, reports false
                // and leaves body unchanged.
                return false;
            }
        }

        return true;
    }

    /**
     * A nonzero error code from the connection is returned unchanged and responseCode keeps its
     * previous value, which is 0 on a new instance.
     */
    public int connect() {
        int errCode = connection.connect();
        if (errCode != 0)
            return errCode;

        responseCode = connection.getResponseCode();

        // 304，客户端状态缓存
        if (304 == responseCode)
            return 0;

        return 0;
    }

    /**
     * Closing the stream is wrapped so that any Throwable from it still lets
     * connection.disconnect() run.
     */
    public void disconnect() {
        try {
            BufferedInputStream bis = connection.getResponseStream();
            if (null != bis)
                bis.close();
        } catch (Throwable ex) {
            // just ignore
        }
        connection.disconnect();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public synchronized int getResponseContentLength() {
        return connection.getContentLength();
    }

    /**
     * Loads the body only when force is true and body is empty, reading with no stop flag until
     * the end. Otherwise it returns the current body, which is null before any load.
     */
    public synchronized String getResponseData(boolean force) {
        if (force) {
            if (TextUtils.isEmpty(body))
                loadBody(null);
        }

        return body;
    }

    /**
     * Lowercases the key, so it must not be null, and joins multiple values with commas: ["a",
     * "b"] gives "a,b". Returns null when the header is absent or has an empty list.
     */
    public String getResponseHeaderField(String key) {
        Map<String, List<String>> headers = getResponseHeaderFields();
        if (null != headers && headers.size() != 0) {
            List<String> contents = headers.get(key.toLowerCase());
            if (null != contents && contents.size() != 0) {
                StringBuilder sbHeaderField = new StringBuilder(contents.get(0));
                if (contents.size() >= 2) {
                    for (int i = 1, iSize = contents.size(); i < iSize; i++) {
                        sbHeaderField.append(',');
                        sbHeaderField.append(contents.get(i));
                    }
                }
                return sbHeaderField.toString();
            }
        }
        return null;
    }

    /**
     * Built once and cached, so later calls return the same map. Custom headers from the config
     * are added first under lowercased keys, so "X-A" and "x-a" end up in one list. Remote headers
     * then replace the whole list for the same key, so server values win over custom ones.
     */
    public Map<String, List<String>> getResponseHeaderFields() {
        if (null == responseHeaders) {
            responseHeaders = new HashMap<String, List<String>>();

            // add manual conf
            if (session.config.customResponseHeaders != null && session.config.customResponseHeaders.size() > 0) {
                for (Map.Entry<String, String> entry : session.config.customResponseHeaders.entrySet()) {
                    String key = entry.getKey();
                    if (!TextUtils.isEmpty(key)) {
                        List<String> values = responseHeaders.get(key.toLowerCase());
                        if (values == null) {
                            values = new ArrayList<String>(1);
                            responseHeaders.put(key.toLowerCase(), values);
                        }
                        values.add(entry.getValue());
                    }
                }
            }

            // add remote resource
            Map<String, List<String>> rHeaders = connection.getResponseHeaderFields();
            if (rHeaders != null && !rHeaders.isEmpty()) {
                for (Iterator<Map.Entry<String, List<String>>> itr = rHeaders.entrySet().iterator(); itr.hasNext(); ) {
                    Map.Entry<String, List<String>> entry = itr.next();
                    String key = entry.getKey();
                    if (!TextUtils.isEmpty(key)) {
                        responseHeaders.put(key.toLowerCase(), entry.getValue());
                    } else {
                        // A null or empty key is stored as it is, because toLowerCase cannot be
                        // called on null.
                        responseHeaders.put(key, entry.getValue());
                    }
                }
            }
        }
        return responseHeaders;
    }

    /**
     * Returns null when loadBody fails or when the body was fully decoded and the stream is used
     * up. After a forced stop it returns the raw stream, with any buffered bytes placed in front
     * of it: if 100 bytes were read before the stop, the reader first gets those 100 bytes and
     * then the rest of the raw stream.
     */
    public synchronized InputStream getResponseStream(AtomicBoolean forceStop) {
        if (loadBody(forceStop)) {
            if (!TextUtils.isEmpty(body))
                return null;
            InputStream raw = connection.getResponseStream();
            if (raw == null || bodyBuffer.size() == 0)
                return raw;
            return new SequenceInputStream(new ByteArrayInputStream(bodyBuffer.toByteArray()), raw);
        }

        return null;
    }

    public WebResourceRequest getWebResourceRequest() {
        return request;
    }
}
