package com.taltevo.android.volley.framwork;

/**
 * Raised while a request gathers its headers, parameters or body. It is Volley's AuthFailureError,
 * which Request's getHeaders/getParams/getBody declare.
 */
public class AuthFailureError extends com.android.volley.AuthFailureError {

    public AuthFailureError() {
    }

    public AuthFailureError(String message) {
        super(message);
    }

    public AuthFailureError(String message, Exception reason) {
        super(message, reason);
    }
}
