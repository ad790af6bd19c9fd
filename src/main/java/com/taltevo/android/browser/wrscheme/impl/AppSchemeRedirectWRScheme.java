package com.taltevo.android.browser.wrscheme.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.taltevo.android.browser.wrscheme.IWebResourceSchemeStrategy;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeStrategyBase;

/**
 * A link into another app's scheme: the URL is handed to the app that takes it, and the web view
 * gets the given response.
 */
public class AppSchemeRedirectWRScheme extends WebResourceSchemeStrategyBase implements IWebResourceSchemeStrategy {

    public AppSchemeRedirectWRScheme(Activity activity, WebResourceResponse response, String url) {
        super(activity, response, url);
    }

    @Override
    public WebResourceResponse webResourceIntercept() {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        return response;
    }
}
