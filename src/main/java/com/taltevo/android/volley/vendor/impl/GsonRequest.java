/*
 * Sends a REST command through the request framework and turns the JSON reply into the response
 * class that RestRequestBase names, using Gson. For GET, buildUrl writes the command fields and
 * token into the query string. For other methods the same data goes into the params map returned
 * by getParams, optionally followed by appKey, timestamp, nonce and a signature. The constructor
 * also sets a fixed retry policy and logs the request with the token removed. parseNetworkResponse
 * decodes the body with the header charset, logs it, converts it, and maps decoding failures to
 * ParseError; deliverResponse then passes the result to the listener.
 */
package com.taltevo.android.volley.vendor.impl;

import android.text.TextUtils;

import com.taltevo.android.utils.Logger;
import com.taltevo.android.utils.NetStateHelper;
import com.taltevo.android.utils.UrlUtils;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.framwork.AuthFailureError;
import com.taltevo.android.volley.framwork.DefaultRetryPolicy;
import com.taltevo.android.volley.framwork.NetworkResponse;
import com.taltevo.android.volley.framwork.ParseError;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.framwork.Response;
import com.taltevo.android.volley.framwork.RetryPolicy;
import com.taltevo.android.volley.framwork.toolbox.HttpHeaderParser;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.signature.RequestConstant;
import com.taltevo.android.volley.vendor.signature.SignatureHelper;
import com.taltevo.android.volley.vendor.tools.Formatter;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences;
import com.taltevo.android.volley.vendor.tools.VolleyUtils;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;


/**
 * 基于 GSON 的 request.
 *
 * @param <T>
 */
public final class GsonRequest<T> extends Request<T> implements RequestConstant {
    /**
     * Receives each successfully parsed result from deliverResponse.
     */
    private final Response.Listener<T> listener;

    // 根据 http method 选择发送的数据是 body 还是 url
    private HashMap<String, String> params = new HashMap<String, String>(5);

    /**
     * Target type for Gson, taken by an unchecked cast from getRestResponseClazz.
     */
    private final Class<T> responseClass;

    public GsonRequest(RestRequestBase restRequestBase, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Defaults to POST with signing enabled.
        this(Method.POST, restRequestBase, listener, errorListener, true);
    }

    public GsonRequest(RestRequestBase restRequestBase, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean needSignature) {
        this(Method.POST, restRequestBase, listener, errorListener, needSignature);
    }

    /**
     * GET 请求参数放在 url 中；其他请求参数放在 body 中
     */
    public GsonRequest(int method, RestRequestBase restRequestBase, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean needSignature) {
        // buildUrl is static because it runs as an argument to super, before any field of this
        // object is set; for GET the URL it returns already carries all the request data.
        super(method, buildUrl(method, restRequestBase), errorListener);

        this.responseClass = (Class<T>) restRequestBase.getRestResponseClazz();
        this.listener = listener;

        // put params to body
        if (Method.GET != method) {
            // For non-GET methods, GsonHelper.toStringMap fills params from the command; for GET,
            // params stays empty.
            GsonHelper.toStringMap(null, restRequestBase.getCommand(), params);
            // The token is added only when it is present and the request base does not ban it.
            if (!TextUtils.isEmpty(restRequestBase.getToken()) && !restRequestBase.isTokenBanned()) {
                params.put("token", restRequestBase.getToken());
            }

            if (needSignature) {
                // The signature is computed after appKey, timestamp and nonce are added, so it
                // covers them. It is stored last, so it does not cover itself.
                params.put("appKey", "YOUR_APP_KEY");
                params.put("timestamp", String.valueOf(System.currentTimeMillis()));
                // Math.abs leaves Integer.MIN_VALUE unchanged, so in that single case the nonce is
                // negative.
                params.put("nonce", String.valueOf(Math.abs(new SecureRandom().nextInt())));
                // generate signature, and put signature to body
                String signature = SignatureHelper.computeSignature(params);
                params.put("signature", signature);
            }
        }

        setRetryPolicy(initRetryPolicy());
        // the session token is kept out of the logs
        HashMap<String, String> loggedParams = new HashMap<String, String>(params);
        loggedParams.remove("token");
        if (Logger.isDebuggable()) {
            Formatter.printJson("Request - ", loggedParams, getUrl());
        }
        if (Logger.isCheckoutLogToSDCard()) {
            String loggedUrl = getUrl();
            // For GET, params is empty and the real URL holds the token, so the file log uses the
            // bare API URL plus the command fields.
            if (Method.GET == method) {
                loggedUrl = NetworkSdkPreferences.getUrl(restRequestBase.getApi());
                GsonHelper.toStringMap(null, restRequestBase.getCommand(), loggedParams);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(loggedUrl)
                    .append("\n")
                    .append("params:").append(loggedParams.toString());

            Logger.logToFile("Request -", sb.toString());
        }
    }

    public RetryPolicy initRetryPolicy() {
        VolleyTrigger.getNetHelper();
        NetStateHelper.isWifiConnected(VolleyTrigger.getContext());

        // A 60 s timeout, zero retries and a backoff multiplier of 0 mean a timed-out request
        // fails at once, whatever the connection type.
        return new DefaultRetryPolicy(60 * 1000, 0,
                0.0f);
    }

    private static String buildUrl(int method, RestRequestBase restRequestBase) {
        // Non-GET requests use the plain API address. GET builds the same field map as the
        // constructor's body path, with the same token rule, and appends it as query parameters.
        if (Method.GET != method) {
            return NetworkSdkPreferences.getUrl(restRequestBase.getApi());
        } else {
            HashMap<String, String> maps = new HashMap<String, String>();
            GsonHelper.toStringMap(null, restRequestBase.getCommand(), maps);
            if (!TextUtils.isEmpty(restRequestBase.getToken()) && !restRequestBase.isTokenBanned()) {
                maps.put("token", restRequestBase.getToken());
            }

            return UrlUtils.appendParameters(NetworkSdkPreferences.getUrl(restRequestBase.getApi()),
                    maps);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>(2);
        // Both header values go through VolleyUtils.getValueEncoded before being set.
        headers.put("x-taltevo-device", VolleyUtils.getValueEncoded(VolleyTrigger.getDeviceId()));
        headers.put("User-agent", VolleyUtils.getValueEncoded(VolleyTrigger.getUserAgent()));
        return headers;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // Returns the map built in the constructor itself, not a copy; for GET it is empty.
        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            if (Logger.isDebuggable()) {
                Formatter.printJson("Response - ", json, "");
            }
            if (Logger.isCheckoutLogToSDCard()) {
                StringBuilder mBuilder = new StringBuilder();
                mBuilder.append("<-- ");
                mBuilder.append(response.statusCode);
                mBuilder.append("  ");
                // a GET address carries the session token in its query; it is not logged
                String url = getUrl();
                // Example: a GET URL api?a=1&token=t is logged as api, and a URL without '?' is
                // logged whole.
                mBuilder.append(Method.GET == getMethod() && url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url);
                mBuilder.append(" (");
                mBuilder.append(response.networkTimeMs);
                mBuilder.append("ms)");
                Map<String, String> responseHeaders = response.headers;
                if (responseHeaders != null) {
                    Iterator<Map.Entry<String, String>> iterator = responseHeaders.entrySet()
                            .iterator();
                    if (iterator.hasNext()) {
                        mBuilder.append("\nHeaders:");
                    }
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> headerEntry = iterator.next();
                        mBuilder.append("\n--> ");
                        mBuilder.append(headerEntry.getKey());
                        mBuilder.append(" : ");
                        mBuilder.append(headerEntry.getValue());
                    }
                }
                mBuilder.append("\nResponse Data:");
                mBuilder.append(json);
                mBuilder.append("\n");
                mBuilder.append("<-- END HTTP");
                mBuilder.append(" (");
                mBuilder.append(response.data.length);
                mBuilder.append("byte body)");
                Logger.logToFile("Response - ", mBuilder.toString());
            }

            // Cache headers are parsed from the response, so the framework can cache the result.
            return Response.success(GsonHelper.newGson().fromJson(json, responseClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | OutOfMemoryError e) {
            Logger.e("", e.toString());
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            Logger.e("", e.toString());
            Logger.e("", e.toString());
            return Response.error(new ParseError(e));
        }
    }
}
