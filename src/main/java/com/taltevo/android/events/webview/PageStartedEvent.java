/*
 * Plain event holder pairing a WebView with a start URL string; the constructor stores both
 * unchanged.
 */
package com.taltevo.android.events.webview;

import android.webkit.WebView;

public class PageStartedEvent {

    public WebView webView;
    public String startUrl;

    public PageStartedEvent(WebView webView, String startUrl) {
        this.webView = webView;
        this.startUrl = startUrl;
    }
}
