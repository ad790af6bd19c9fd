package com.taltevo.android.browser.cache.webresource;

/**
 * The web view side of a resource session.
 */
public class WebResourceSessionClientImpl extends WebResourceSessionClient {
}
