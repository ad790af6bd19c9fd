package com.taltevo.android.volley.framwork;

/**
 * The response cache of a RequestQueue; {@code Cache.Entry} is Volley's entry.
 */
public interface Cache extends com.android.volley.Cache {
}
