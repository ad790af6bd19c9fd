/*
 * Sends a JSON object and hands back the answer's JSON object. The request is fixed at
 * construction: it is a POST with the object's text as a UTF-8 body, or a GET with no body when no
 * object is given.
 */
package com.taltevo.android.volley.framwork.toolbox;

import com.taltevo.android.volley.framwork.NetworkResponse;
import com.taltevo.android.volley.framwork.ParseError;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.framwork.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Sends a JSON object (POST; GET when there is none) and parses the answer as a JSON object.
 */
public class JsonObjectRequest extends Request<JSONObject> {

    private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=utf-8";

    private final Response.Listener<JSONObject> listener;
    private final String requestBody;

    public JsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(jsonRequest == null ? Method.GET : Method.POST, url, errorListener);
        this.listener = listener;
        // The object is turned into text here, so changes made to it after construction are not
        // sent.
        this.requestBody = jsonRequest == null ? null : jsonRequest.toString();
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, or UTF-8 if there is none. An
            // unknown charset and text that is not a JSON object both end in a ParseError.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
