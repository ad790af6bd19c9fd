package com.taltevo.android.browser.ajax;

import com.taltevo.android.browser.Feature;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.volley.framwork.Response;
import com.taltevo.android.volley.framwork.VolleyError;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

/**
 * Runs a page's ajax call natively: arg {url, method (get/post/put/delete, default get), headers,
 * body or form, timeout}. The answer is {statusCode, headers, body}; a failure goes to the page's
 * error callback with the status code when there is one.
 */
public class AjaxUtil {

    public static void request(Feature feature, final JsContext context) {
        JSONObject arg = context.getArg();
        String url = arg == null ? null : arg.getString("url", null);
        if (url == null) {
            context.fail();
            return;
        }
        MethodType methodType = MethodType.fromCode(arg.getString("method", MethodType.get.name()));
        if (methodType == null) {
            context.fail();
            return;
        }

        AjaxRequest request = new AjaxRequest(methodType.getMethod(), url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                JSONObject json = new JSONObject();
                if (error != null && error.networkResponse != null) {
                    json.put("statusCode", error.networkResponse.statusCode);
                }
                json.put("errDesc", error == null ? null : String.valueOf(error.getMessage()));
                context.error(null, json, true);
            }
        }, context);
        // Tagged with the web view, so WebPage.recycle cancels what the page left running.
        RestRequestManager.addRequest(request, feature.getWebView());
    }
}
