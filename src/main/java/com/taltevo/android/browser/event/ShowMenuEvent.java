package com.taltevo.android.browser.event;

import com.taltevo.android.browser.MyWebView;

/**
 * Asks the screen that holds mWebView to show its toolbar menu.
 */
public class ShowMenuEvent {

    public MyWebView mWebView;

    public ShowMenuEvent(MyWebView webView) {
        this.mWebView = webView;
    }
}
