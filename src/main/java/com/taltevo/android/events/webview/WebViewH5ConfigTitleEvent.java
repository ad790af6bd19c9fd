package com.taltevo.android.events.webview;

import android.webkit.WebView;

/**
 * A page asked for its own title in the app's navigation bar.
 */
public class WebViewH5ConfigTitleEvent {

    public WebView webView;
    public String title;

    public WebViewH5ConfigTitleEvent(WebView webView, String title) {
        this.webView = webView;
        this.title = title;
    }
}
