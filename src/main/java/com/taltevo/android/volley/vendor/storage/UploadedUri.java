package com.taltevo.android.volley.vendor.storage;

/**
 * An uploaded file: its uri (the content server's own reference, which the app sends back in
 * commands) and its url (an address to show it from).
 */
public class UploadedUri {

    private String uri;
    private String url;

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }
}
