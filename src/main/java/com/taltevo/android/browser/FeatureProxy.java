/*
 * Per-page mediator between features and the host. The WebPage and web view are fixed at
 * construction. The ActivityProxy is supplied later through setActivityProxy, which also passes it
 * to the RequestProxy. Each activity operation logs and returns while no ActivityProxy is set.
 * Direct and indirect JS invocations go straight to the WebPage. Subclasses decide which view
 * group backs each ParentLayout and how the loading bar is shown.
 */
package com.taltevo.android.browser;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltevo.android.browser.features.Bridge;
import com.taltevo.android.developer.ELog;

abstract public class FeatureProxy {

    private static final String TAG = FeatureProxy.class.getSimpleName();


    private final WebPage webPage;

    private final MyWebView webView;

    private RequestProxy requestProxy;

    private ActivityProxy activityProxy;


    /**
     * The RequestProxy created here has no ActivityProxy until setActivityProxy is called.
     */
    public FeatureProxy(final WebPage webPage, final MyWebView webView) {
        this.webPage = webPage;
        this.webView = webView;
        this.requestProxy = new RequestProxy();
    }


    public ActivityProxy getActivityProxy() {
        return activityProxy;
    }

    public Bridge getBridge() {
        return webPage.getBridge();
    }
    public Context getContext() {
        return activityProxy == null ? null : activityProxy.getContext();
    }
    public WebPage getWebPage() {
        return webPage;
    }
    public MyWebView getWebView() {
        return webView;
    }

    abstract public ViewGroup getParent(ParentLayout layout);


    abstract public void enableLoadingBar(boolean enable);

    /**
     * inflate with attachToRoot false uses the parent only for layout params, so the caller must
     * add the returned view itself. It uses the web view's context, so it does not depend on
     * activityProxy.
     */
    public View inflateView(int layoutId, ParentLayout layout) {
        ViewGroup parent = getParent(layout);
        if (parent == null) {
            ELog.w(TAG, "try to call inflateView, but Parent is null!");
            return null;
        }
        return LayoutInflater.from(webView.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * Does nothing when the subclass returns no parent for that layout.
     */
    public void removeView(View view, ParentLayout layout) {
        ViewGroup parent = getParent(layout);
        if (parent == null) {
            return;
        }
        parent.removeView(view);
    }


    public final void finish() {
        if (activityProxy == null) {
            ELog.w(TAG, "try to call finish, but ActivityProxy is null!");
            return;
        }
        // Finishing is posted to the web view's thread. activityProxy is read when the runnable
        // is posted, not when it runs.
        final ActivityProxy proxy = activityProxy;
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                proxy.finish();
            }
        });
    }
    /**
     * Unlike finish, this runs immediately on the calling thread.
     */
    public final void setDataForResult(final int resultCode, final Intent result) {
        if (activityProxy == null) {
            ELog.w(TAG, "try to call setDataForResult, but ActivityProxy is null!");
            return ;
        }
        activityProxy.setDataForResult(resultCode, result);
    }
    public final void startActivity(final Intent intent) {
        if (activityProxy == null) {
            ELog.w(TAG, "try to call startActivity, but ActivityProxy is null!");
            return;
        }
        requestProxy.startActivity(intent);
    }
    /**
     * Feature calls this on a newly started thread. The runnable is posted only after
     * requestProxy.startActivityForResult returns its RequestResult.
     */
    public final void startActivityForResult(final Feature feature,
            final int requestCode, final Intent intent) {
        if (activityProxy == null) {
            ELog.w(TAG, "try to call startActivityForResult, but ActivityProxy is null!");
            return ;
        }
        final RequestProxy.RequestResult requestResult = requestProxy.startActivityForResult(intent);
        // deliver the result to the feature on the web view's thread
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                feature.onActivityResult(requestCode, requestResult.getResultCode(), requestResult.getResultData());
            }
        });
    }


    /**
     * argJLen is the declared parameter count and argJson is JSON.stringify(arguments), both taken
     * from the stubs that FeatureInfo generates.
     */
    public Object invokeDirect(String featureName, String method, int argJLen,String argJson) {
        return webPage.invokeDirect(featureName, method, argJLen, argJson);
    }

    public void invokeIndirect(String featureName, String method, JsContext jsContext) {
        webPage.invokeIndirect(featureName, method, jsContext);
    }


    /**
     * Passing null clears the proxy for both objects, and later activity calls then log and
     * return.
     */
    public void setActivityProxy(ActivityProxy activityProxy) {
        this.activityProxy = activityProxy;
        this.requestProxy.setActivityProxy(activityProxy);
    }


    /**
     * Names the region of the host layout that getParent resolves for inflateView and removeView.
     */
    public static enum ParentLayout { TOP, BOTTOM, LEFT, RIGHT, COVER }

}
