package com.taltevo.android.oa.base.utils;

import android.content.Context;

import com.taltevo.android.browser.oauth.UrlHandler;

/**
 * Web pages of the office screens.
 */
public class WebViewUtils {

    /**
     * Opens url in the app's browser with title as its title.
     */
    public static void openWebViewActivity(Context context, String url, String title) {
        UrlHandler.redirect(context, url, title);
    }
}
