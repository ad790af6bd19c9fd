/*
 * Fallback for router links: any URL that parsed with a host is wrapped in a Route and opened
 * through Router, returning true.
 */
package com.taltevo.android.app.scheme.impl;

import android.app.Activity;

import com.taltevo.android.app.scheme.ISchemeStrategy;
import com.taltevo.android.app.scheme.SchemeStrategyBase;
import com.taltevo.android.router.Route;
import com.taltevo.android.router.Router;

/**
 * Router Strategy.
 */
public class RouterScheme extends SchemeStrategyBase implements ISchemeStrategy {

    public RouterScheme(Activity activity, String url) {
        super(activity, url);
    }

    @Override
    public boolean schemeStrategy() {
        // Without a host nothing is opened and false is returned.
        if (host != null) {
            Router.open(new Route(activity, url));
            return true;
        }

        return false;
    }
}
