package com.taltevo.android.volley.framwork;

/**
 * A queue of requests: Volley's dispatchers send them through the given network and cache, and
 * answers are delivered on the main thread.
 */
public class RequestQueue extends com.android.volley.RequestQueue {

    public RequestQueue(com.android.volley.Cache cache, com.android.volley.Network network) {
        super(cache, network);
    }

    public RequestQueue(com.android.volley.Cache cache, com.android.volley.Network network, int threadPoolSize) {
        super(cache, network, threadPoolSize);
    }
}
