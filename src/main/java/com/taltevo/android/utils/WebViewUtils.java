package com.taltevo.android.utils;

import android.webkit.WebView;

public class WebViewUtils {

    /**
     * Removes the JavaScript interfaces the system adds to every web view (accessibility ones that
     * pages could misuse).
     */
    public static void removeJavascriptInterface(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
