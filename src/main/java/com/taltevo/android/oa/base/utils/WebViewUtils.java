package com.taltevo.android.oa.base.utils;

import android.content.Context;

import com.taltevo.android.browser.oauth.UrlHandler;

/**
 * Opens a page of the oa screens (rules, balances) in the app's web view.
 */
public class WebViewUtils {

    public static void openWebViewActivity(Context context, String url, String title) {
        UrlHandler.redirect(context, url, title);
    }
}
