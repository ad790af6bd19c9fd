/*
 * Hooks for a routed link: not found, before and after opening, and an error with its cause.
 */
package com.taltevo.android.router;

import android.content.Context;
import android.net.Uri;

public interface RouterCallback {

    void notFound(Context context, Uri uri);

    void beforeOpen(Context context, Uri uri);

    void afterOpen(Context context, Uri uri);

    void error(Context context, Uri uri, Throwable e);
}
