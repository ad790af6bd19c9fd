/*
 * Opens the target carried in a browser-scheme link, either inside the app through
 * UrlHandler.redirect for mode i or through an external ACTION_VIEW intent for mode e, using the
 * url, pathSegments and activity inherited from the base class.
 */
package com.taltevo.android.app.scheme.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.taltevo.android.app.scheme.ISchemeStrategy;
import com.taltevo.android.app.scheme.Scheme;
import com.taltevo.android.app.scheme.SchemeStrategyBase;
import com.taltevo.android.browser.oauth.UrlHandler;

public class BrowserScheme extends SchemeStrategyBase implements ISchemeStrategy {
    private String target;

    public BrowserScheme(Activity activity, String url) {
        super(activity, url);
    }

    @Override
    public boolean schemeStrategy() {
        /**
         * schemeStrategy:
         * zl://browser/i/target
         * zl://browser/e/target
         */
        if (pathSegments != null && pathSegments.size() > 1) { // protect.
            // Requiring two or more segments means a target follows the mode letter; the cut
            // assumes url starts with the scheme string followed by one slash.
            target = url.substring(Scheme.ZL_BROWSER.getScheme().length() + 3); // 3 => /i/ or /e/
            if (pathSegments.get(0).equals("i")) {
                UrlHandler.redirect(activity, target);
                return true;
            } else if (pathSegments.get(0).equals("e")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                activity.startActivity(intent);
                return true;
            }
        }
        // Any other first segment, or fewer than two segments, is left unhandled.
        return false;
    }

}
