package com.taltevo.stubserver;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One request that reached the StubServer (stand-in for the app's REST server): its method, path,
 * parameters (of the address, of a form body and a multipart body's text parts), raw body, headers (names in
 * lower case) and a multipart body's parts.
 */
public final class RecordedRequest {

    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final String body;
    public final Map<String, String> headers;
    public final List<Part> parts;

    RecordedRequest(String method, String path, Map<String, String> params, String body, Map<String, String> headers,
                    List<Part> parts) {
        this.method = method;
        this.path = path;
        this.params = Collections.unmodifiableMap(params);
        this.body = body;
        this.headers = Collections.unmodifiableMap(headers);
        this.parts = Collections.unmodifiableList(parts);
    }

    /** The part of a multipart body with this name, or null. */
    public Part part(String name) {
        for (Part part : parts) {
            if (name.equals(part.name)) {
                return part;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params + (parts.isEmpty() ? "" : " " + parts);
    }

    /** One part of a multipart body: its name, its file name (null for a text part) and its size in bytes. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final long size;

        Part(String name, String fileName, long size) {
            this.name = name;
            this.fileName = fileName;
            this.size = size;
        }

        @Override
        public String toString() {
            return name + (fileName == null ? "" : "=" + fileName) + "(" + size + ")";
        }
    }
}
