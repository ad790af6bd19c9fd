package com.taltevo.android.browser.event;

import com.taltevo.android.browser.MyWebView;

/**
 * Asks the screen that holds mWebView to hide its toolbar menu.
 */
public class HideMenuEvent {

    public MyWebView mWebView;

    public HideMenuEvent(MyWebView webView) {
        this.mWebView = webView;
    }
}
