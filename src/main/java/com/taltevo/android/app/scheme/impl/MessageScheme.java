/*
 * Handles message links whose host is "message" and whose first path segment is "open-session" by
 * passing the whole URL to Router.open and returning true. Any other shape returns false.
 */
package com.taltevo.android.app.scheme.impl;

import android.app.Activity;

import com.taltevo.android.app.scheme.ISchemeStrategy;
import com.taltevo.android.app.scheme.SchemeStrategyBase;
import com.taltevo.android.router.Router;

/**
 * Message Strategy.
 */
public class MessageScheme extends SchemeStrategyBase implements ISchemeStrategy {

    public MessageScheme(Activity activity, String url) {
        super(activity, url);
    }

    @Override
    public boolean schemeStrategy() {
        /**
         * schemeStrategy:
         * zl://message/open-session/type?args
         */
        if (host != null && host.equals("message")) {
            // The size check guards get(0); a message link with no path segments falls through to
            // false.
            if (pathSegments != null && pathSegments.size() >= 1 && pathSegments.get(0).equals("open-session")) {
                Router.open(activity, url);
                return true;
            }
        }

        return false;
    }
}
