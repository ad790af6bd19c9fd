package com.taltevo.android.volley.framwork;

/**
 * The server's answer could not be parsed into the response the request expects.
 */
public class ParseError extends VolleyError {

    public ParseError() {
    }

    public ParseError(com.android.volley.NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
