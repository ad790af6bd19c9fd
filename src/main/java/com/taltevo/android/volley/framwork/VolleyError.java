package com.taltevo.android.volley.framwork;

/**
 * Base of the errors this layer hands to a request's error listener. It is Volley's own error, so
 * whatever the served Volley raises can be passed on as it is.
 */
public class VolleyError extends com.android.volley.VolleyError {

    public VolleyError() {
        super();
    }

    public VolleyError(com.android.volley.NetworkResponse response) {
        super(response);
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }

    /**
     * The error Volley raised, as one of this layer: its message, cause and network response are
     * kept.
     */
    public static VolleyError from(com.android.volley.VolleyError error) {
        if (error instanceof VolleyError) {
            return (VolleyError) error;
        }
        VolleyError wrapped = error.networkResponse != null
                ? new VolleyError(error.networkResponse) : new VolleyError(error.getMessage(), error.getCause());
        wrapped.initCauseIfAbsent(error);
        return wrapped;
    }

    private void initCauseIfAbsent(Throwable cause) {
        if (getCause() == null) {
            try {
                initCause(cause);
            } catch (IllegalStateException ignored) {
                // the cause was set by the constructor
            }
        }
    }
}
