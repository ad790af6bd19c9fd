/*
 * A fallback strategy with no behaviour of its own: webResourceIntercept is inherited from
 * WebResourceSchemeStrategyBase.
 */
package com.taltevo.android.browser.wrscheme.impl;

import android.app.Activity;
import android.webkit.WebResourceResponse;

import com.taltevo.android.browser.wrscheme.IWebResourceSchemeStrategy;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeStrategyBase;

/**
 * For a URL no scheme knows: the given response stands.
 */
public class UnsupportWRScheme extends WebResourceSchemeStrategyBase implements IWebResourceSchemeStrategy {

    /**
     * Passes activity, response and url to the base unchanged, so the inherited method works on
     * them.
     */
    public UnsupportWRScheme(Activity activity, WebResourceResponse response, String url) {
        super(activity, response, url);
    }
}
