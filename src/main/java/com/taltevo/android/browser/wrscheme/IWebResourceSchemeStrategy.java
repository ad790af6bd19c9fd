package com.taltevo.android.browser.wrscheme;

import android.webkit.WebResourceResponse;

/**
 * Serves one web resource request; null lets the web view load it itself.
 */
public interface IWebResourceSchemeStrategy {
    WebResourceResponse webResourceIntercept();
}
