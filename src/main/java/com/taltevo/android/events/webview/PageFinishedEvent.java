package com.taltevo.android.events.webview;

import android.app.Activity;
import android.webkit.WebView;

/**
 * A page of webView finished loading, at time (milliseconds).
 */
public class PageFinishedEvent {

    public Activity activity;
    public WebView webView;
    public long time;

    public PageFinishedEvent(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        this.time = System.currentTimeMillis();
    }
}
