package com.taltevo.android.browser.oauth;

/**
 * A way of handling a page URL by its fragment. Returns true when it took the URL over.
 */
public interface IOauthStrategy {
    boolean oauthStrategy();
}
