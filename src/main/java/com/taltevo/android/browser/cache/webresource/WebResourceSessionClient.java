/*
 * Forwards URL requests to the session set by bindSession and returns null until a session is
 * bound.
 */
package com.taltevo.android.browser.cache.webresource;

import android.webkit.WebResourceResponse;

public abstract class WebResourceSessionClient {

    private WebResourceSession session;

    public void bindSession(WebResourceSession session) {
        this.session = session;
    }

    public WebResourceResponse requestResource(String url) {
        if (this.session != null) {
            return this.session.onClientRequestResource(url);
        }
        return null;
    }

}
