/*
 * Base class that downloads resources into a per-URL file cache and answers WebView resource
 * requests. cacheResource registers a WebResourceServer in servers under its URL, so simultaneous
 * calls for the same URL fetch it once. It then connects, and on HTTP 200 writes the stream to a
 * file and saves a WebResourceData with the encoding and URL identifier. Requests arrive through
 * the bound WebResourceSessionClient at onClientRequestResource, which hands supported URLs to
 * getCachedResponse for subclasses to override. destroy disconnects pending servers and marks the
 * session so further requests get null.
 */
package com.taltevo.android.browser.cache.webresource;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.taltevo.android.developer.ELog;

import java.net.HttpURLConnection;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 基于 {@link WebResourceEngine} 和 {@link WebResourceSessionClient}，提供与webview交互缓存功能
 */
public abstract class WebResourceSession {

    private static final String LOG_TAG = WebResourceSession.class.getSimpleName();

    public WebResourceConnectionConfig config;
    private WebResourceSessionClient sessionClient;
    private ConcurrentHashMap<String, WebResourceServer> servers = new ConcurrentHashMap<>();
    private AtomicInteger state = new AtomicInteger(STATE_READY);

    public static final int STATE_READY = 0x0000;
    public static final int STATE_DESTROY = 0x0001;

    public WebResourceSession(WebResourceConnectionConfig connConfig) {
        config = connConfig;
    }

    protected void cacheResource(String srcUrl) {
        // A quick early exit; the putIfAbsent below is the atomic guard when two threads pass this
        // check together.
        if (servers.containsKey(srcUrl)) {
            ELog.d(LOG_TAG,"资源请求已加入队列，忽略！url:"+srcUrl);
            return;
        }

        WebResourceRequest request = new WebResourceRequest();
        request.srcUrl = srcUrl;
        request.connectionConfig = config;

        WebResourceServer server = new WebResourceServer(this, request);
        if (servers.putIfAbsent(srcUrl, server) != null) {
            ELog.d(LOG_TAG,"资源请求已加入队列，忽略！url:"+srcUrl);
            return;
        }
        int err = server.connect();

        // 加入缓存
        String urlIdentifier = WebResourceEngine.getInstance().getRuntime().generateUrlIdentifier(srcUrl);
        if (err == 0) {
            int httpStatus = server.getResponseCode();
            WebResourceData data = new WebResourceData();
            if (httpStatus == HttpURLConnection.HTTP_OK) {
                String file = WebResourceFileUtils.getResourcePath(urlIdentifier, MimeTypeMap.getFileExtensionFromUrl(srcUrl));
                // A flag that is already true makes loadBody read nothing, so the file receives
                // the raw stream unbuffered.
                WebResourceFileUtils.writeFile(server.getResponseStream(new AtomicBoolean(true)), file);
                server.disconnect();
                data.setEncoding(WebResourceUtils.getCharsetFromHeaders(server.getResponseHeaderFields()));        // 缓存字符编码
                data.setUrlIdentifier(urlIdentifier);
                WebResourcePreference.saveWebResourceData(data);
            } else {
                server.disconnect();
            }
        }
        // Reached whether or not the fetch succeeded, so a URL whose connect failed can be
        // requested again later.
        servers.remove(srcUrl);
    }

    protected WebResourceResponse getCachedResponse(String srcUrl) {
        return null;
    }

    /**
     * Only the first client is bound, and the client is also pointed back at this session; later
     * calls are ignored.
     */
    public void bindSessionClient(WebResourceSessionClient sessionClient) {
        if (this.sessionClient == null) {
            this.sessionClient = sessionClient;
            this.sessionClient.bindSession(this);
        }
    }

    public void clearRequest() {
        ConcurrentHashMap<String, WebResourceServer> copyed = servers;
        Enumeration<WebResourceServer> elements = copyed.elements();
        // The enumeration of a ConcurrentHashMap tolerates inserts and removals from other threads
        // while it runs.
        while (elements.hasMoreElements()) {
            elements.nextElement().disconnect();
        }
        copyed.clear();
    }

    public void destroy() {
        clearRequest();
        config = null;
        state.set(STATE_DESTROY);
    }

    public WebResourceSessionClient getSessionClient() {
        return sessionClient;
    }

    /**
     * Declared final, so the destroyed-state check and the runtime's cache-support check always
     * run before getCachedResponse.
     */
    public final WebResourceResponse onClientRequestResource(String srcUrl) {
        if (state.get() == STATE_DESTROY)
            return null;

        if (WebResourceEngine.getInstance().getRuntime().isUrlSupportCache(srcUrl)) {
            return getCachedResponse(srcUrl);
        }

        return null;
    }
}
