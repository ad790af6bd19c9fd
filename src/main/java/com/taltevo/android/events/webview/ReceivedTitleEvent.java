/*
 * Plain event holder pairing a WebView with a title string, stored unchanged by the constructor.
 */
package com.taltevo.android.events.webview;

import android.webkit.WebView;

public class ReceivedTitleEvent {

    public WebView webView;
    public String title;

    public ReceivedTitleEvent(WebView webView, String title) {
        this.webView = webView;
        this.title = title;
    }
}
