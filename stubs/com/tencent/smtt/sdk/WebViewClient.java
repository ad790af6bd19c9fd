package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

/** Stand-in for Tencent X5 (com.tencent.tbs:tbssdk): the page events of a WebView, forwarded from the system WebView's. */
public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
