/*
 * Plain event holder pairing a WebView with a url string; the constructor only stores both.
 */
package com.taltevo.android.events.webview;

import android.webkit.WebView;

public class VisitedHistoryUpdateEvent {

    public WebView webView;
    public String url;

    public VisitedHistoryUpdateEvent(WebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }
}
