/*
 * Plain event holder carrying a WebView plus an error URL and an error description, both stored as
 * given, even null.
 */
package com.taltevo.android.events.webview;

import android.webkit.WebView;

public class ReceivedErrorEvent {

    public WebView webView;
    public String errorUrl;
    public String errorDesc;

    public ReceivedErrorEvent(WebView webView, String errorUrl, String errorDesc) {
        this.webView = webView;
        this.errorUrl = errorUrl;
        this.errorDesc = errorDesc;
    }
}
