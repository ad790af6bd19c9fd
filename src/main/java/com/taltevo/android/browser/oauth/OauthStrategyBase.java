/*
 * Base for OAuth strategies: holds the activity, web view and URL parsed once into a Uri, and
 * routes the final handle() to oauthStrategy(), whose default returns false.
 */
package com.taltevo.android.browser.oauth;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

public abstract class OauthStrategyBase implements IOauthStrategy {

    protected final Activity activity;
    protected final Uri uri;

    public final WebView webView;

    public OauthStrategyBase(Activity activity, WebView webView, String url) {
        this.activity = activity;
        this.webView = webView;
        this.uri = Uri.parse(url);
    }

    public final boolean handle() {
        return oauthStrategy();
    }

    @Override
    public boolean oauthStrategy() {
        return false;
    }
}
