package com.taltevo.android.browser.oauth.impl;

import android.app.Activity;
import android.webkit.WebView;

import com.taltevo.android.browser.oauth.IOauthStrategy;
import com.taltevo.android.browser.oauth.OauthStrategyBase;

/**
 * For a fragment that no strategy knows: the URL is left to the web view.
 */
public class OauthUnsupport extends OauthStrategyBase implements IOauthStrategy {

    public OauthUnsupport(Activity activity, WebView webView, String url) {
        super(activity, webView, url);
    }
}
