/*
 * Entry point for intercepting a WebView resource request. Image URLs on a host ending in
 * "content-host.example" with a path starting "/image" go straight to ImageWRScheme. Everything
 * else is routed through WebResourceScheme.fromScheme, instantiated by reflection and executed.
 * The result is whatever the strategy returns, which may be null or the response passed in.
 */
package com.taltevo.android.browser.wrscheme;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.taltevo.android.browser.wrscheme.impl.ImageWRScheme;

import java.lang.reflect.Constructor;

public class WebResourceSchemeController {

    public static WebResourceResponse handle(Activity activity, WebResourceResponse response, String url) {
        // 拦截图片
        Uri uri = Uri.parse(url);
        if (uri != null && uri.getHost() != null && uri.getHost().endsWith("content-host.example") &&
                uri.getEncodedPath() != null && uri.getEncodedPath().startsWith("/image")) {
            return new ImageWRScheme(activity, response, url).execute();
        }

        Class<? extends WebResourceSchemeStrategyBase> clazz = WebResourceScheme.fromScheme(url);
        if (clazz == null) {
            return response;
        }

        WebResourceSchemeStrategyBase strategy = null;
        try {
            // Each strategy class needs a public (Activity, WebResourceResponse, String)
            // constructor. If lookup or construction throws, the stack trace is printed and the
            // untouched response is returned.
            Constructor<?> constructor = clazz.getConstructor(new Class[]{Activity.class, WebResourceResponse.class, String.class});
            strategy = (WebResourceSchemeStrategyBase)constructor.newInstance(new Object[]{activity, response, url});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (strategy == null) {
            return response;
        }

        return strategy.execute();
    }
}
