package com.taltevo.stubserver;

import java.util.Collections;
import java.util.Map;

/**
 * One request that reached the StubServer (stand-in for the app's REST server): its method, path,
 * parameters (of the address and of a form body), raw body and headers (names in lower case).
 */
public final class RecordedRequest {

    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final String body;
    public final Map<String, String> headers;

    RecordedRequest(String method, String path, Map<String, String> params, String body, Map<String, String> headers) {
        this.method = method;
        this.path = path;
        this.params = Collections.unmodifiableMap(params);
        this.body = body;
        this.headers = Collections.unmodifiableMap(headers);
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params;
    }
}
