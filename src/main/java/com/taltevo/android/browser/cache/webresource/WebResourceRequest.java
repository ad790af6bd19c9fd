package com.taltevo.android.browser.cache.webresource;

/**
 * One resource the cache fetches.
 */
public class WebResourceRequest {
    public String srcUrl;
    public String eTag;
    public WebResourceConnectionConfig connectionConfig;
}
