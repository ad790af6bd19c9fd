package com.taltevo.android.browser.wrscheme.impl;

import android.app.Activity;
import android.webkit.WebResourceResponse;

/**
 * A baidumap:// link: opened in the map app.
 */
public class BaiduMapWRScheme extends AppSchemeRedirectWRScheme {

    public BaiduMapWRScheme(Activity activity, WebResourceResponse response, String url) {
        super(activity, response, url);
    }
}
