/*
 * Keeps one process-wide engine holding the runtime and connection config, and creates sessions
 * whose cache lookup reads from stored files. A lookup hashes the URL into an id, checks
 * WebResourcePreference for its data and WebResourceFileUtils for its file, and streams that file
 * back when both exist. Otherwise it starts a background fetch through cacheResource and returns
 * null.
 */
package com.taltevo.android.browser.cache.webresource;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * The resource cache: one runtime and configuration per process, and a session per web view that
 * answers from cached files and fetches what is missing in the background.
 */
public class WebResourceEngine {

    /**
     * Each createInstance call replaces this; getInstance returns null until the first call.
     */
    private static WebResourceEngine instance;

    private final WebResourceRuntime runtime;
    private final WebResourceConnectionConfig config;

    private WebResourceEngine(WebResourceRuntime runtime, WebResourceConnectionConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    public static synchronized WebResourceEngine createInstance(WebResourceRuntime runtime, WebResourceConnectionConfig config) {
        instance = new WebResourceEngine(runtime, config);
        return instance;
    }

    public static synchronized WebResourceEngine getInstance() {
        return instance;
    }

    public WebResourceRuntime getRuntime() {
        return runtime;
    }

    public WebResourceConnectionConfig getConfig() {
        return config;
    }

    /**
     * The session gets the config passed here, which may differ from the engine's own config.
     */
    public WebResourceSession createSession(WebResourceConnectionConfig config) {
        return new WebResourceSession(config) {
            @Override
            protected WebResourceResponse getCachedResponse(final String srcUrl) {
                // The same id keys both the preference entry and the file name, so each cached URL
                // maps to one pair.
                String urlIdentifier = runtime.generateUrlIdentifier(srcUrl);
                WebResourceData data = WebResourcePreference.getWebResourceData(urlIdentifier);
                File file = new File(WebResourceFileUtils.getResourcePath(urlIdentifier, MimeTypeMap.getFileExtensionFromUrl(srcUrl)));
                // Both parts are needed: data gives the encoding, the file gives the body. An
                // entry without its file, or a file without its entry, counts as not cached.
                if (data != null && file.isFile()) {
                    try {
                        return new WebResourceResponse(WebResourceUtils.getMimeType(srcUrl), data.getEncoding(), new FileInputStream(file));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Not cached yet: the web view loads it this time, the copy serves the next.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        cacheResource(srcUrl);
                    }
                }, "web-resource-cache").start();
                // Null leaves the request to the web view; a FileNotFoundException above also
                // falls through to this fetch and null.
                return null;
            }
        };
    }
}
