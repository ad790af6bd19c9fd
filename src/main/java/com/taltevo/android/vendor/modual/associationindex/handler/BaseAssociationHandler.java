/*
 * Holds the context, uri and query string that every subclass reads when it builds a Fragment in
 * getFragment.
 */
package com.taltevo.android.vendor.modual.associationindex.handler;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public abstract class BaseAssociationHandler {

    protected Context context;
    protected Uri uri;
    protected String query = "";
    public BaseAssociationHandler(Context context, Uri uri, String query) {
        this.context = context;
        this.uri = uri;
        this.query = query;
    }

    public abstract Fragment getFragment();

}
