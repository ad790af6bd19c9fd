package com.taltevo.android.browser.cache.webresource;

/**
 * What is kept about a cached resource besides its file: its id and text encoding.
 */
public class WebResourceData {

    private String urlIdentifier;
    private String encoding;

    public String getUrlIdentifier() {
        return urlIdentifier;
    }

    public void setUrlIdentifier(String urlIdentifier) {
        this.urlIdentifier = urlIdentifier;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
