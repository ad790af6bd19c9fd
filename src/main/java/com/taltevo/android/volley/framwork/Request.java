package com.taltevo.android.volley.framwork;

/**
 * Base of the app's requests. It is a Volley request, so a RequestQueue sends it with the served
 * Volley; parsing and error delivery use this layer's NetworkResponse, Response and VolleyError.
 *
 * @param <T> the parsed type
 */
public abstract class Request<T> extends com.android.volley.Request<T> {

    public Request(int method, String url, Response.ErrorListener listener) {
        super(method, url, toVolley(listener));
    }

    /**
     * With true, the answer is neither taken from nor kept in the response cache.
     */
    public Request<T> setIgnoreHistory(boolean ignoreHistory) {
        setShouldCache(!ignoreHistory);
        return this;
    }

    /**
     * Parses the raw answer on a network thread.
     */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected final com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        Response<T> parsed = parseNetworkResponse(NetworkResponse.from(response));
        if (parsed == null) {
            return null;
        }
        if (parsed.isSuccess()) {
            com.android.volley.Response<T> success = com.android.volley.Response.success(parsed.result, parsed.cacheEntry);
            success.intermediate = parsed.intermediate;
            return success;
        }
        return com.android.volley.Response.error(parsed.error);
    }

    /**
     * Volley's body, with this layer's AuthFailureError.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            return super.getBody();
        } catch (AuthFailureError e) {
            throw e;
        } catch (com.android.volley.AuthFailureError e) {
            throw new AuthFailureError(e.getMessage(), e);
        }
    }

    private static com.android.volley.Response.ErrorListener toVolley(final Response.ErrorListener listener) {
        if (listener == null) {
            return null;
        }
        return new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                listener.onErrorResponse(VolleyError.from(error));
            }
        };
    }
}
