/*
 * Converts network answers to this layer's own type so its requests can take Volley's answers. The
 * constructors pass straight to Volley's, and from() turns any Volley answer into one.
 */
package com.taltevo.android.volley.framwork;

import com.android.volley.Header;

import java.util.List;
import java.util.Map;

/**
 * The status, body and headers of one HTTP answer, as Volley's network gives them.
 */
public class NetworkResponse extends com.android.volley.NetworkResponse {

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        super(statusCode, data, headers, notModified);
    }

    public NetworkResponse(int statusCode, byte[] data, boolean notModified, long networkTimeMs, List<Header> allHeaders) {
        super(statusCode, data, notModified, networkTimeMs, allHeaders);
    }

    public NetworkResponse(byte[] data, Map<String, String> headers) {
        super(data, headers);
    }

    /**
     * An answer already of this type is returned as it is. Any other is copied into a new one that
     * keeps its status, body, not-modified flag, network time and full header list.
     */
    static NetworkResponse from(com.android.volley.NetworkResponse response) {
        if (response instanceof NetworkResponse) {
            return (NetworkResponse) response;
        }
        return new NetworkResponse(response.statusCode, response.data, response.notModified,
                response.networkTimeMs, response.allHeaders);
    }
}
