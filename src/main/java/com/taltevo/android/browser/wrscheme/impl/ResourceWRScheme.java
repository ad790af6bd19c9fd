/*
 * Serves resource-id URLs from local files found by WebOfflineCache.fromLocalId. When that lookup
 * yields a path with no file behind it, null is returned. Otherwise the response streams
 * WebOfflineCache.loadInputStream for the path, with a MIME type from the original URL.
 */
package com.taltevo.android.browser.wrscheme.impl;

import android.app.Activity;
import android.webkit.WebResourceResponse;

import com.taltevo.android.browser.cache.WebOfflineCache;
import com.taltevo.android.browser.wrscheme.IWebResourceSchemeStrategy;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeStrategyBase;
import com.taltevo.android.utils.FileUtils;

import java.io.File;

public class ResourceWRScheme extends WebResourceSchemeStrategyBase implements IWebResourceSchemeStrategy {

    public ResourceWRScheme(Activity activity, WebResourceResponse response, String url) {
        super(activity, response, url);
    }

    @Override
    public WebResourceResponse webResourceIntercept() {
        String fixedUrl = WebOfflineCache.fromLocalId(activity, url);
        if (fixedUrl != null && !new File(fixedUrl).exists()) {
            return null;
        }

        response = new WebResourceResponse(FileUtils.getMimeType(url), "UTF-8", WebOfflineCache.loadInputStream(fixedUrl));
        return response;
    }
}
