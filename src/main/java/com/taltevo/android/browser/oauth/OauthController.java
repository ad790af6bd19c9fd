/*
 * Resolves the strategy class for a URL through Oauth.fromFragment, builds it reflectively and
 * returns its handle() result, telling the caller whether the URL was taken over.
 */
package com.taltevo.android.browser.oauth;

import android.app.Activity;
import android.webkit.WebView;

import com.taltevo.android.developer.ELog;

import java.lang.reflect.Constructor;

public class OauthController {
    private static final String TAG = "OauthController";

    public static boolean handle(Activity activity, WebView webView, String url) {

        Class<? extends OauthStrategyBase> clz = Oauth.fromFragment(url);
        if (clz == null) {
            return false;
        }

        ELog.d(TAG, "" + clz.getSimpleName());

        OauthStrategyBase oauthStrategyBase = null;
        try {
            // Each strategy class needs a public (Activity, WebView, String) constructor; any
            // reflection failure is printed and the method returns false.
            Constructor<? extends OauthStrategyBase> constructor = clz.getConstructor(Activity.class, WebView.class, String.class);
            oauthStrategyBase = constructor.newInstance(activity, webView, url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (oauthStrategyBase == null) {
            return false;
        }

        return oauthStrategyBase.handle();
    }
}
