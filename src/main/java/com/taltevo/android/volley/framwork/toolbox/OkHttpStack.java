/*
 * Carries out Volley requests with OkHttp. For each request it derives a client with the request's
 * current timeout, copies the headers and maps Volley's method and body onto an OkHttp request. It
 * then runs the call synchronously on the calling thread and turns the answer into Volley's
 * HttpResponse, whose body stream Volley reads afterwards.
 */
package com.taltevo.android.volley.framwork.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * The HTTP stack of the app's queues: OkHttp sends each Volley request, with the request's
 * timeout.
 */
public class OkHttpStack extends BaseHttpStack {

    /**
     * The base client. Each per-call client built from it with newBuilder shares its connection
     * pool and other settings.
     */
    private final OkHttpClient client;

    public OkHttpStack() {
        this(new OkHttpClient());
    }

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // This is the retry policy's current timeout, so it grows across retries. It applies to
        // connect, read and write alike.
        int timeoutMs = request.getTimeoutMs();
        OkHttpClient callClient = client.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // header() replaces any earlier value of the same name, so these extra headers, such as
        // Volley's cache validation ones, win over the request's own.
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        setMethod(builder, request);

        okhttp3.Response response = callClient.newCall(builder.build()).execute();
        List<Header> headers = new ArrayList<Header>();
        Headers responseHeaders = response.headers();
        // Each header line is kept in the order received, repeated names included.
        for (int i = 0; i < responseHeaders.size(); i++) {
            headers.add(new Header(responseHeaders.name(i), responseHeaders.value(i)));
        }
        ResponseBody body = response.body();
        // Without a body, the answer carries only the status and the headers.
        if (body == null) {
            return new HttpResponse(response.code(), headers);
        }
        // OkHttp reports an unknown length as -1.
        return new HttpResponse(response.code(), headers, (int) body.contentLength(), body.byteStream());
    }

    private static void setMethod(okhttp3.Request.Builder builder, Request<?> request) throws AuthFailureError {
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                // For the legacy method, a body makes this a POST; without one, the builder stays
                // at its default GET.
                byte[] postBody = request.getBody();
                if (postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), postBody));
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete(body(request));
                break;
            case Request.Method.POST:
                builder.post(body(request));
                break;
            case Request.Method.PUT:
                builder.put(body(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(body(request));
                break;
            default:
                // Any method code outside Volley's set fails the request with this exception.
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * A null body becomes an empty one, since OkHttp requires a body for POST, PUT and PATCH. Its
     * type is the request's body content type.
     */
    private static RequestBody body(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        if (body == null) {
            body = new byte[0];
        }
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }
}
