package com.tencent.smtt.sdk;

/** Stand-in for Tencent X5 (com.tencent.tbs:tbssdk): the progress and title of a WebView, forwarded from the system WebView's. */
public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
