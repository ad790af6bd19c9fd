/*
 * Plain event holder pairing a WebView with an int progress value; no range is checked here.
 */
package com.taltevo.android.events.webview;

import android.webkit.WebView;

public class ProgressChangedEvent {

    public WebView webView;
    public int progress;

    public ProgressChangedEvent(WebView webView, int progress) {
        this.webView = webView;
        this.progress = progress;
    }
}
