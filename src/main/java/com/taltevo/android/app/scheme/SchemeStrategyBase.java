/*
 * Base for URL strategies. The constructor parses the URL once into host and path segments that
 * subclasses read, and handle() runs the subclass's schemeStrategy(). By default that handles
 * nothing and returns false.
 */
package com.taltevo.android.app.scheme;

import android.app.Activity;
import android.net.Uri;

import java.util.List;

public abstract class SchemeStrategyBase implements ISchemeStrategy{
    protected String url;
    protected Uri uri;
    protected String host;
    protected List<String> pathSegments;
    protected Activity activity;

    public SchemeStrategyBase(Activity activity, String url) {
        this.activity = activity;
        this.uri = Uri.parse(url);
        uri.getScheme();
        this.host = uri.getHost();
        this.pathSegments = uri.getPathSegments();
        this.url = url;
    }

    public final boolean handle() {
        return schemeStrategy();
    }

    @Override
    public boolean schemeStrategy() {
        return false;
    }

}
