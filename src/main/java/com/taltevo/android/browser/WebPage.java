/*
 * Manages one web view together with the JavaScript bridge and the native features that page
 * scripts call. init must run first: it builds a FeatureProxy shared by the bridge, the view and
 * every feature, creates the feature table and registers the bridge with the view. Features are
 * created lazily by getFeature from FeatureConfig and cached by URI, and invokeDirect and
 * invokeIndirect call their methods by reflection. The lifecycle methods pass pause, resume and
 * recycle to each cached feature as well as to the view, and destroy nulls the fields that init
 * set.
 */
package com.taltevo.android.browser;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.taltevo.android.browser.features.Bridge;
import com.taltevo.android.browser.features.Common;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

public class WebPage {

	private static final String TAG = "WebPage";
	private MyWebView webView;
	private Bridge bridge;
	private Hashtable<String, Feature> features;
	private FeatureProxy featureProxy;

	public WebPage() {
		super();
	}

	public void destroy() {
		webView.destroy();
		webView = null;
		bridge = null;
		featureProxy = null;
		features.clear();
		features = null;
	}

	public Bridge getBridge() {
		return bridge;
	}

	/**
	 * Returns the cached feature for uri, or builds one with the constructor from FeatureInfo and
	 * caches it. Returns null for a null uri, before init or after destroy, for a URI
	 * FeatureConfig does not know, or when construction throws; the exception is only printed.
	 */
	public Feature getFeature(String uri) {
		if (uri == null || features == null) {
			return null;
		}

		Feature feature = features.get(uri);
		if (feature != null) {
			return feature;
		}

		FeatureInfo info = FeatureConfig.getInfo(uri);
		if (info == null) {
			return null;
		}

		try {
			// The constructor is given the shared featureProxy as its single argument.
			feature = (Feature) info.constructor.newInstance(featureProxy);
			features.put(uri, feature);
			return feature;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public MyWebView getWebView() {
		return webView;
	}
	
	/**
	 * 初始化
	 * @param webView
	 */
	public void init(MyWebView webView) {
		this.webView = webView;

		// getParent ignores its argument and returns the view's parent only when that parent is a
		// ViewGroup. enableLoadingBar is a no-op for this page.
		featureProxy = new FeatureProxy(this, this.webView) {
			@Override
			public ViewGroup getParent(ParentLayout pl) {
				ViewParent parent = WebPage.this.webView.getParent();
				return parent != null && parent instanceof ViewGroup ? (ViewGroup) parent : null;
			}
			
			@Override
			public void enableLoadingBar(boolean enable) {
			}
		};

		features = new Hashtable<String, Feature>();

		bridge = new Bridge(featureProxy);
		// Page scripts reach the bridge under this name, so changing it breaks the script side.
		this.webView.addJavascriptInterface(bridge, "taltevoAndroidBridge");

		this.webView.init(featureProxy);
	}

	/**
	 * Arguments come as one JSON object keyed "0", "1", and so on. With argCount 2 and arg
	 * {"0":"a","1":5}, the method receives ("a", 5), and a missing key passes null. Any lookup or
	 * invocation failure returns null.
	 */
	public Object invokeDirect(String feature, String method, int argCount, String arg) {
		Feature feat = getFeature(feature);
		if (feat == null) {
			ELog.w(TAG, "invokeDirect, can't find " + feature);
			return null;
		}

		FeatureInfo info = FeatureConfig.getInfo(feature);

		Method m = info.syncMethods.get(method);

		if (m == null) {
			ELog.w(TAG, "invokeIndirect, can't find " + feature + "." + method);
			return null;
		}

		// When argCount is zero, arg is never parsed and the method is called with no arguments.
		Object[] args = new Object[argCount];
		try {
			if (argCount > 0) {
				JSONObject jsonObject = new JSONObject(arg);
				for (int i = 0; i < argCount; i++) {
					args[i] = jsonObject.get(String.valueOf(i), null);
				}
			}

			return m.invoke(feat, args);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Indirect methods take only the JsContext and report their result through it, so nothing is
	 * returned here.
	 */
	public void invokeIndirect(String feature, String method, JsContext jsContext) {
		Feature feat = getFeature(feature);
		if (feat == null) {
			ELog.w(TAG, "invokeIndirect, can't find " + feature);
			return;
		}

		FeatureInfo info = FeatureConfig.getInfo(feature);

		Method m = info.indirectMethods.get(method);
		if (m == null) {
			ELog.w(TAG, "invokeIndirect, can't find " + feature + "." + method);
			return;
		}

		try {
			m.invoke(feat, new Object[] { jsContext });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Features pause before the view does; onResume reverses this and resumes the view first.
	 */
	public void onPause() {
		Collection<Feature> col = features.values();
		Iterator<Feature> it = col.iterator();
		while (it.hasNext()) {
			it.next().pause();
		}

		webView.onPause();
	}

	public void onResume() {
		webView.onResume();
		Collection<Feature> col = features.values();
		Iterator<Feature> it = col.iterator();
		while (it.hasNext()) {
			it.next().resume();
		}
	}

	/**
	 * Cancels pending REST requests tied to this view, then recycles and drops every feature, so
	 * the next getFeature call builds fresh instances.
	 */
	public void recycle() {
		RestRequestManager.cancelAll(webView);
		Collection<Feature> col = features.values();
		Iterator<Feature> it = col.iterator();
		while (it.hasNext()) {
			it.next().recycle();
		}
		features.clear();
		featureProxy.enableLoadingBar(false);

		webView.recycle();
	}

	/**
	 * Same feature reset as recycle, but pending requests are kept and the loading bar is left
	 * alone before the page reloads.
	 */
	public void reload() {
		Collection<Feature> col = features.values();
		Iterator<Feature> it = col.iterator();
		while (it.hasNext()) {
			it.next().recycle();
		}
		features.clear();

		webView.reloadPage();
	}

	/**
	 * The event is delivered only if the "android.common" feature has already been created; it is
	 * never created here.
	 */
	public void sendEvent(JSONObject jsObject) {
		Common common = (Common) features.get("android.common");
		if (common != null) {
			common.onEvent(jsObject);
		}
	}
}
