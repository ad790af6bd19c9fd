package com.taltevo.android.volley.framwork.toolbox;

/**
 * Reads the charset and the cache headers of an answer; Volley's parser.
 */
public class HttpHeaderParser extends com.android.volley.toolbox.HttpHeaderParser {
}
