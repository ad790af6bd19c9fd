package com.taltevo.android.volley.vendor;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.framwork.Response;
import com.taltevo.android.volley.framwork.VolleyError;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences;
import com.taltevo.rest.RestResponseBase;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * One call of the REST server: a command sent to an API path, answered with the JSON envelope
 * (RestResponseBase) parsed into the response class. call() makes the Volley request; the
 * outcome reaches the RestCallback on the main thread:
 * <ul>
 * <li>errorCode 200: onBackgroundResult() runs off the main thread, then DONE and onRestComplete;</li>
 * <li>another errorCode, or an HTTP error: DONE and onRestError (false leaves it to the default
 * handling, a toast of the description);</li>
 * <li>no answer at all (no network, timeout): QUIT.</li>
 * </ul>
 */
public class RestRequestBase {

    public enum RestState {
        IDEL, RUNNING, DONE, QUIT
    }

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final Context context;
    private final Object command;
    private int id;
    private int method = Request.Method.POST;
    private String api;
    private String apiKey;
    private Class<? extends RestResponseBase> responseClazz = RestResponseBase.class;
    private boolean signature = true;
    private RestCallback restCallback;
    private RestResponseBase restResponse;
    private GsonRequest request;
    private int errCode;
    private String errDesc;
    private final Set<Integer> ignoreErrorCodes = new HashSet<Integer>();

    public RestRequestBase(Context context) {
        this(context, null);
    }

    public RestRequestBase(Context context, Object command) {
        this.context = context;
        this.command = command;
    }

    public Context getContext() {
        return context;
    }

    public Object getCommand() {
        return command;
    }

    public int getId() {
        return id;
    }

    /**
     * An id the callback tells requests apart by when one callback serves several.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getMethod() {
        return method;
    }

    /**
     * Request.Method.GET (0) sends the command in the address, POST (1, the default) in the body.
     */
    public void setMethod(int method) {
        this.method = method;
    }

    public String getApi() {
        return api;
    }

    /**
     * An API path of the server, e.g. "/user/logon"; it goes under the configured prefix
     * ("/evh/user/logon").
     */
    public void setApi(String api) {
        String prefix = NetworkSdkPreferences.getPrefix();
        if (TextUtils.isEmpty(prefix)) {
            this.api = api;
        } else {
            this.api = (prefix.startsWith("/") ? "" : "/") + prefix + (api.startsWith("/") ? "" : "/") + api;
        }
    }

    /**
     * A path taken as it is, under the server base only, or a full address.
     */
    public void setOriginApi(String api) {
        this.api = api;
    }

    /**
     * The key that this request's data is cached under: set with setApiKey, or else the request's
     * address with the command's parameters but the page anchor, so all pages of one list share
     * it.
     */
    public String getApiKey() {
        if (apiKey != null) {
            return apiKey;
        }
        Map<String, String> params = new TreeMap<String, String>();
        GsonHelper.toStringMap(null, command, params);
        params.remove("pageAnchor");
        StringBuilder sb = new StringBuilder(NetworkSdkPreferences.getUrl(api));
        char separator = sb.indexOf("?") < 0 ? '?' : '&';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
            separator = '&';
        }
        return sb.toString();
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public Class<? extends RestResponseBase> getRestResponseClazz() {
        return responseClazz;
    }

    public void setResponseClazz(Class<? extends RestResponseBase> responseClazz) {
        this.responseClazz = responseClazz;
    }

    /**
     * Whether the parameters are signed (appKey, timestamp, nonce, signature); on by default.
     */
    public void setSignature(boolean signature) {
        this.signature = signature;
    }

    /**
     * The session token sent with the command.
     */
    public String getToken() {
        return NetworkSdkPreferences.getToken(context);
    }

    public boolean isTokenBanned() {
        return false;
    }

    public void setRestCallback(RestCallback restCallback) {
        this.restCallback = restCallback;
    }

    /**
     * The parsed answer, once there is one (also when it carries an error).
     */
    public RestResponseBase getRestResponse() {
        return restResponse;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrDesc() {
        return errDesc;
    }

    /**
     * An error code that the default handling keeps quiet about.
     */
    public void setIgnoreErrorCode(int errorCode) {
        ignoreErrorCodes.add(errorCode);
    }

    /**
     * Makes the request, to be added to a RestRequestManager queue; the state turns RUNNING.
     */
    public GsonRequest call() {
        GsonRequest request = new GsonRequest(method, this, new Response.Listener<RestResponseBase>() {
            @Override
            public void onResponse(RestResponseBase response) {
                onRestResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onRestError(error);
            }
        }, signature);
        this.request = request;
        notityStateChanged(RestState.RUNNING);
        return request;
    }

    /**
     * Cancels the request made by the last call(); its answer is not delivered.
     */
    public void cancel() {
        RestRequestManager.cancelRequest(request);
    }

    /**
     * Runs off the main thread after a successful answer, before the callback hears of it: the
     * place to keep the answer in a cache or to derive what the callback reads.
     */
    protected void onBackgroundResult() {
    }

    public void notityStateChanged(RestState state) {
        restState = state;
        if (restCallback != null) {
            restCallback.onRestStateChanged(this, state);
        }
    }

    private void onRestResponse(RestResponseBase response) {
        restResponse = response;
        Integer code = response == null ? null : response.getErrorCode();
        if (RestResponseBase.isSuccess(response)) {
            errCode = code;
            errDesc = response.getErrorDescription();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    onBackgroundResult();
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            // DONE comes before the callback: callers reset their loading views on
                            // DONE and then fill them from the answer.
                            notityStateChanged(RestState.DONE);
                            if (restCallback != null) {
                                restCallback.onRestComplete(RestRequestBase.this, restResponse);
                            }
                        }
                    });
                }
            });
        } else {
            deliverError(code == null ? -1 : code, response == null ? null : response.getErrorDescription());
        }
    }

    private void onRestError(VolleyError error) {
        if (error.networkResponse == null) {
            notityStateChanged(RestState.QUIT);
            return;
        }
        // The server answered with an HTTP error; its body may still be the envelope.
        RestResponseBase response = null;
        try {
            response = GsonHelper.fromJson(new String(error.networkResponse.data, StandardCharsets.UTF_8), responseClazz);
        } catch (RuntimeException ignored) {
            // not JSON: the HTTP status stands for the error
        }
        if (response != null && response.getErrorCode() != null) {
            restResponse = response;
            deliverError(response.getErrorCode(), response.getErrorDescription());
        } else {
            deliverError(error.networkResponse.statusCode, error.getMessage());
        }
    }

    private void deliverError(int code, String description) {
        errCode = code;
        errDesc = description;
        // As for an answer, DONE comes before the error callback, which may then show the error.
        notityStateChanged(RestState.DONE);
        boolean handled = restCallback != null && restCallback.onRestError(this, code, description);
        if (!handled && !ignoreErrorCodes.contains(code) && !TextUtils.isEmpty(description) && context != null) {
            Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
        }
    }

    public RestCallback getRestCallback() {
        return restCallback;
    }

    /** The state last passed to notityStateChanged; null before the request runs. */
    private RestState restState;

    public RestState getRestState() {
        return restState;
    }
}
