/*
 * Wraps the payload of one JS call and sends results back to it. The constructor parses "cbId" and
 * "arg" from the JSON data. Replies run taltevo$callback JS on the web view. success, fail and
 * cancel all go through success and differ only in status: 0 when absent, -1 forced, and -3.
 * callback defaults status to -4. error sends a separate error object. Every reply is skipped
 * unless the web view is set and the callback id is positive.
 */
package com.taltevo.android.browser;

import android.text.TextUtils;

import com.taltevo.android.browser.utils.Utiles;
import com.taltevo.android.support.json.JSONObject;

public class JsContext implements JsCallbackStatus {




    /**
     * Stays 0 when data is empty or fails to parse, and becomes -1 when cbId is missing. Either
     * way no reply is delivered.
     */
    private int callbackId;

    private JSONObject arg;

    private String source;

    private MyWebView webView;


    public JsContext(MyWebView webView, String data) {
        this.webView = webView;
        this.source = data;
        parse(source);
    }


    private void parse(String json) {
        if(TextUtils.isEmpty(json)) {
            return;
        }

        try {
            JSONObject jo = new JSONObject(json);
            // If there is no "arg" object, the whole payload is used as the argument. For example,
            // {"cbId":3,"x":1} gives arg {"cbId":3,"x":1}.
            this.callbackId = jo.optInt("cbId", -1);
            this.arg = jo.optJSONObject("arg");
            if(this.arg == null) {
                this.arg = jo;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public JSONObject getArg() {
        return this.arg;
    }

    public int getID() {
        return this.callbackId;
    }

    public MyWebView getWebView() {
        return this.webView;
    }


    /**
     * The third argument to taltevo$callback.on is undefined, meaning no error, and gc is passed
     * through as the fourth.
     */
    final public void callback(JSONObject ret, boolean gc) {
        if (!isCallbackValid()) {
            return;
        }
        String status;
        if (ret != null) {
            if (! ret.has("status")) {
                ret.put("status", -4);
            }
            // The JSON is embedded in a single-quoted JS string. The error path applies the same
            // transcoding.
            status = Utiles.transcoding(ret.toString());
        } else {
            status = "{}";
        }
        // With ret null and callbackId 5, the JS run is
        // taltevo$callback.on('5',taltevo.string2json('{}'),undefined,false) when gc is false.
        status = "taltevo.string2json('" + status + "')";

        final String jscode = "taltevo$callback.on('" + callbackId + "'," + status + "," + "undefined" + ","
            + gc + ");";
        webView.executeJS(jscode);
    }

    /**
     * Replies with status -3 and gc true.
     */
    final public void cancel() {
        JSONObject jsObj = new JSONObject();
        jsObj.put("status", -3);
        success(jsObj);
    }

    /**
     * A null ret becomes undefined, and a null error becomes an empty object.
     */
    final public void error(JSONObject ret, JSONObject error, boolean gc) {
        if(! isCallbackValid()) {
            return;
        }

        String errorJs = "taltevo.string2json('" + (error != null ? Utiles.transcoding(error.toString()) : "{}") + "')";
        String retJs = (ret != null ? "taltevo.string2json('" + Utiles.transcoding(ret.toString()) + "')" : "undefined");

        String jscode = "taltevo$callback.on('" + callbackId + "'," + retJs + "," + errorJs + ","
            + gc + ");";

        webView.executeJS(jscode);
    }

    /**
     * This does not check the callback id, and param is inserted into the call as a raw JS
     * expression.
     */
    public void executeBluetoothJS(String param){
        if (this.webView != null) {
            webView.executeJS("onBluetoothComplete("+param+")");
        }
    }

    final public void fail() {
        fail(null);
    }
    /**
     * Unlike success, this overwrites any existing status with -1, and it changes the caller's
     * object.
     */
    final public void fail(JSONObject ret) {
        if(ret == null) {
            ret = new JSONObject();
        }
        ret.put("status", -1);
        success(ret);
    }

    /**
     * Tells the JS side to drop the callback without delivering a result.
     */
    final public void interrupt() {
        if (!isCallbackValid()) {
            return;
        }
        final String jscode = "taltevo$callback.gc('" + callbackId + "');";
        webView.executeJS(jscode);
    }

    final public void success(JSONObject ret, boolean gc) {
        if (!isCallbackValid()) {
            return;
        }

        String status;
        if (ret != null) {
            if (! ret.has("status")) {
                ret.put("status", 0);
            }
            status = Utiles.transcoding(ret.toString());
        } else {
            status = "{}";
        }

        status = "taltevo.string2json('" + status + "')";

        final String jscode = "taltevo$callback.on('" + callbackId + "'," + status + "," + "undefined"+"," + gc + ");";

        webView.executeJS(jscode);
    }
    /**
     * Defaults gc to true.
     */
    final public void success(JSONObject ret) {
        success(ret, true);
    }


    @Override
    public String toString() {
        return "JsContext[" + source + "]";
    }


    // a callback can only be delivered with a web view and a positive callback id
    private boolean isCallbackValid() {
        return webView != null && callbackId > 0;
    }

}
