/*
 * Plain event holder naming the WebView it concerns, and nothing else.
 */
package com.taltevo.android.events.webview;

import android.webkit.WebView;

public class NetworkBlockedEvent {

    public WebView webView;

    public NetworkBlockedEvent(WebView webView) {
        this.webView = webView;
    }
}
