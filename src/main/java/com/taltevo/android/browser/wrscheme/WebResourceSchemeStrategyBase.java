/*
 * Shared state and dispatch for the interception strategies. The constructor stores the activity,
 * URL and incoming response. The final execute only calls webResourceIntercept, whose default
 * hands back the incoming response; subclasses overwrite the response field with one they build.
 */
package com.taltevo.android.browser.wrscheme;

import android.app.Activity;
import android.webkit.WebResourceResponse;

public abstract class WebResourceSchemeStrategyBase implements IWebResourceSchemeStrategy {

    protected WebResourceResponse response = null;
    protected Activity activity;
    protected String url;

    public WebResourceSchemeStrategyBase(Activity activity, WebResourceResponse response, String url) {
        this.activity = activity;
        this.url = url;
        this.response = response;
    }

    protected final WebResourceResponse execute() {
        return webResourceIntercept();
    }

    @Override
    public WebResourceResponse webResourceIntercept() {
        return response;
    }
}
