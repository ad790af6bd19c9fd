/*
 * Plain event holder that only carries the WebView it concerns.
 */
package com.taltevo.android.events.webview;

import android.webkit.WebView;

public class OauthRedirectCancelEvent {

    public WebView webView;

    public OauthRedirectCancelEvent(WebView webView) {
        this.webView = webView;
    }
}
