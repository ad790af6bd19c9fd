package com.taltevo.android.volley.framwork;

/**
 * A parsed answer of a request: its result and cache entry, or the error it ended in.
 *
 * @param <T> the parsed type
 */
public class Response<T> {

    /**
     * Called on the main thread with the parsed result.
     */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /**
     * Called on the main thread with the error a request ended in.
     */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public static <T> Response<T> success(T result, com.android.volley.Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    public final T result;

    public final com.android.volley.Cache.Entry cacheEntry;

    public final VolleyError error;

    public boolean intermediate = false;

    public boolean isSuccess() {
        return error == null;
    }

    private Response(T result, com.android.volley.Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
