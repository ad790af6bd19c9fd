/*
 * Holds the download settings: a read buffer size, a connect timeout and extra response headers.
 * Builder starts with 10 KB, 5000 ms and an empty map, and build() hands these to the private
 * constructor.
 */
package com.taltevo.android.browser.cache.webresource;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the resource cache's downloads: the read buffer size and headers added to every
 * cached answer.
 */
public class WebResourceConnectionConfig {

    public final int READ_BUF_SIZE;
    public final int CONNECT_TIMEOUT_MILLIS;
    public final Map<String, String> customResponseHeaders;

    /**
     * The config keeps the builder's own header map, not a copy, so later changes to that map show
     * through customResponseHeaders.
     */
    private WebResourceConnectionConfig(Builder builder) {
        READ_BUF_SIZE = builder.readBufferSize;
        CONNECT_TIMEOUT_MILLIS = builder.connectTimeoutMillis;
        customResponseHeaders = builder.customResponseHeaders;
    }

    public static class Builder {
        private int readBufferSize = 10 * 1024;
        private int connectTimeoutMillis = 5000;
        private Map<String, String> customResponseHeaders = new HashMap<>();

        public WebResourceConnectionConfig build() {
            return new WebResourceConnectionConfig(this);
        }
    }
}
