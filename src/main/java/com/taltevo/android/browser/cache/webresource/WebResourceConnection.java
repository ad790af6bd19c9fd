/*
 * Fetches one cached web resource over HTTP behind an abstract API. A caller runs connect() first,
 * then reads the status code, headers, length and body stream, and ends with disconnect(); while
 * no connection exists the getters answer an error code, -1 or null. The default subclass opens an
 * HttpURLConnection for the request URL and sets timeouts plus the Cookie, User-Agent and eTag
 * headers taken from cfg; most of its methods are synchronized on the object.
 */
package com.taltevo.android.browser.cache.webresource;

import android.content.Intent;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * The download of one cached resource. connect() answers 0 or an error code.
 */
public abstract class WebResourceConnection {

    /**
     * Negative so they cannot be mistaken for 0 from connect() or for an HTTP status.
     */
    public static final int ERROR_CONNECT = -1;
    public static final int ERROR_RESPONSE = -2;

    public abstract int connect();

    public abstract int getResponseCode();

    public abstract BufferedInputStream getResponseStream();

    public abstract Map<String, List<String>> getResponseHeaderFields();

    public abstract int getContentLength();

    public abstract void disconnect();

    /**
     * Plain HttpURLConnection; cfg carries the Cookie, User-Agent and eTag extras to send.
     */
    public static class WebResourceConnectionDefaultImpl extends WebResourceConnection {

        private final WebResourceRequest request;
        private final Intent cfg;
        private HttpURLConnection connection;
        private BufferedInputStream responseStream;

        public WebResourceConnectionDefaultImpl(WebResourceRequest request, Intent cfg) {
            this.request = request;
            this.cfg = cfg;
        }

        @Override
        public synchronized int connect() {
            try {
                // openConnection sends nothing yet; timeouts and headers must be set before
                // connect() below.
                connection = (HttpURLConnection) new URL(request.srcUrl).openConnection();
                if (request.connectionConfig != null) {
                    connection.setConnectTimeout(request.connectionConfig.CONNECT_TIMEOUT_MILLIS);
                    // One value bounds both connecting and each read.
                    connection.setReadTimeout(request.connectionConfig.CONNECT_TIMEOUT_MILLIS);
                }
                String cookie = cfg.getStringExtra("Cookie");
                // A missing or empty extra sends no header.
                if (!TextUtils.isEmpty(cookie)) {
                    connection.setRequestProperty("Cookie", cookie);
                }
                String userAgent = cfg.getStringExtra("User-Agent");
                if (!TextUtils.isEmpty(userAgent)) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                String eTag = cfg.getStringExtra("eTag");
                if (!TextUtils.isEmpty(eTag)) {
                    // With the stored eTag the server may answer 304 Not Modified instead of the
                    // body.
                    connection.setRequestProperty("If-None-Match", eTag);
                }
                connection.connect();
                return 0;
            } catch (IOException e) {
                // Any IOException, including a malformed URL, ends as ERROR_CONNECT.
                e.printStackTrace();
                return ERROR_CONNECT;
            }
        }

        @Override
        public synchronized int getResponseCode() {
            try {
                return connection == null ? ERROR_CONNECT : connection.getResponseCode();
            } catch (IOException e) {
                return ERROR_RESPONSE;
            }
        }

        @Override
        public synchronized BufferedInputStream getResponseStream() {
            if (responseStream == null && connection != null) {
                try {
                    // Opened once and kept, so later calls share the same buffered stream.
                    responseStream = new BufferedInputStream(connection.getInputStream());
                } catch (IOException e) {
                    // HttpURLConnection throws here for error statuses such as 404; null is
                    // returned and nothing is cached, so a later call tries again.
                    return null;
                }
            }
            return responseStream;
        }

        @Override
        public Map<String, List<String>> getResponseHeaderFields() {
            return connection == null ? null : connection.getHeaderFields();
        }

        @Override
        public int getContentLength() {
            // -1 also when the server sent no length.
            return connection == null ? -1 : connection.getContentLength();
        }

        @Override
        public synchronized void disconnect() {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
