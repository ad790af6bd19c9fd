/*
 * Makes an HTTP request whose timeout, body, form and headers come from a page script's JsContext
 * argument. parseNetworkResponse sends the script a JSON object holding statusCode, headers and
 * body, which is why deliverResponse is empty. Cookies are shared with the WebView's
 * CookieManager: a Set-Cookie response header is stored for the request URL, and outgoing requests
 * get the stored cookies unless the script supplies its own Cookie header.
 */
package com.taltevo.android.browser.ajax;

import android.webkit.CookieManager;

import com.taltevo.android.browser.JsContext;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.utils.NetStateHelper;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.framwork.AuthFailureError;
import com.taltevo.android.volley.framwork.DefaultRetryPolicy;
import com.taltevo.android.volley.framwork.NetworkResponse;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.framwork.Response;
import com.taltevo.android.volley.framwork.RetryPolicy;
import com.taltevo.android.volley.framwork.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AjaxRequest extends Request {

	private JsContext jsContext;

	public AjaxRequest(int method, String url, Response.ErrorListener errorListener, JsContext jsContext) {
		super(method, url, errorListener);
		this.jsContext = jsContext;
		// A timeout of -1 (the default) gives 60000 ms; any other value, such as 5000, is used as
		// the timeout in ms. Neither case retries or backs off.
		int timeout = jsContext.getArg().getInt("timeout", -1);
        if (timeout == -1) {
        	setRetryPolicy(getDefaultRetryPolicy());
        } else {
        	setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 0f));
        }
	}

	@Override
	protected void deliverResponse(Object obj) {
		
	}

	@Override
	protected Response parseNetworkResponse(NetworkResponse response) {
		JSONObject result = new JSONObject();
		result.put("statusCode", response.statusCode);

		// Only the single Set-Cookie value present in the headers map is stored, against this
		// request's URL.
		setCookie2(response.headers.get("Set-Cookie"));

		JSONObject headers = new JSONObject();
		Set<Map.Entry<String, String>> entries = response.headers.entrySet();
		Iterator<Map.Entry<String, String>> it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            headers.put(entry.getKey(), entry.getValue());
        }

        result.put("headers", headers);

		// The body is decoded with the charset from the response headers. If that charset is
		// unsupported, the platform default is used instead.
		String cs = "";
		try {
			cs = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			result.put("body", cs);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			cs = new String(response.data);
			result.put("body", cs);
		}
		
		// The script is answered here, during parsing, with the full result object.
		jsContext.success(result, true);
		return Response.success(cs, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// Precedence: a raw "body" string is sent as-is in the platform default charset. Otherwise
		// a "form" object is URL-encoded, so {a:"1",b:"x y"} becomes "a=1&b=x+y&" with the
		// trailing '&' kept. A JSON or encoding error falls through to the superclass body.
		String raw = jsContext.getArg().getString("body", null);
		if (raw != null) {
			return raw.getBytes();
		}

		JSONObject form = (JSONObject) jsContext.getArg().getSecurity("form", null);
		if (form != null) {
			StringBuilder stringBuilder = new StringBuilder();
			String key, value;
			Iterator<String> keys = form.keys();
			try {
				while (keys.hasNext()) {
					key = keys.next();
					stringBuilder.append(URLEncoder.encode(key, "UTF-8")).append('=');
					value = form.getString(key);
					stringBuilder.append(URLEncoder.encode(value, "UTF-8")).append('&');
				}
				return stringBuilder.toString().getBytes("UTF-8");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return super.getBody();
	}
	
	private void setCookie2(String cookie) {
		if (cookie == null) {
			return;
		}
        CookieManager.getInstance().setCookie(getUrl(), cookie);
	}

	/**
	 * Fixed 60000 ms timeout with no retries and no backoff.
	 */
	public RetryPolicy getDefaultRetryPolicy() {
		NetStateHelper.isWifiConnected(VolleyTrigger.getContext());
		return new DefaultRetryPolicy(60000, 0, 0f);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// 这里添加请求头
		HashMap<String, String> headers = new HashMap<String, String>();

		// Each script header is copied as a string. A JSONException stops the copy but keeps the
		// headers already added.
		if (jsContext.getArg().has("headers")) {
			try {
				JSONObject jsonObject = jsContext.getArg().getJSONObject("headers");

				String key;
				String value;
				Iterator<String> keys = jsonObject.keys();
				while (keys.hasNext()) {
					key = keys.next();
					value = jsonObject.getString(key);
					headers.put(key, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The check is case-sensitive, so only a script header named exactly "Cookie" suppresses
		// the stored cookies.
		if (!headers.containsKey("Cookie")) {
			addCookies(headers);
		}

		return headers;
	}

	private void addCookies(HashMap headers) {
        String cookie = CookieManager.getInstance().getCookie(getUrl());

        if (null != cookie){
        	// Keeps only the segments that contain '=' and ends each with ';': "a=1; b; c=2"
        	// splits into "a=1", " b", " c=2" and becomes "a=1; c=2;".
        	String[] split = cookie.split(";");
    		cookie = "";
			for (String s : split) {
				if (s.contains("=")) {
					cookie += s + ";";
				}
			}
    		headers.put("Cookie", cookie);
        }
        
	}

}
