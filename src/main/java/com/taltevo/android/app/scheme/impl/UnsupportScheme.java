package com.taltevo.android.app.scheme.impl;

import android.app.Activity;

import com.taltevo.android.app.scheme.ISchemeStrategy;
import com.taltevo.android.app.scheme.SchemeStrategyBase;

/**
 * A link of no known scheme: it is not handled.
 */
public class UnsupportScheme extends SchemeStrategyBase implements ISchemeStrategy {

    public UnsupportScheme(Activity activity, String url) {
        super(activity, url);
    }

    @Override
    public boolean schemeStrategy() {
        return false;
    }
}
