/*
 * Base class for the native features a web page can call. Each instance keeps the FeatureProxy and
 * web view it was built with. It sends activity starts and background jobs through the proxy's
 * ActivityProxy. The public pause, resume and recycle methods are final and call protected hooks
 * that subclasses override. After recycle clears both references, any call that needs the activity
 * returns null or does nothing.
 */
package com.taltevo.android.browser;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;

abstract public class Feature {




    private FeatureProxy proxy;

    private MyWebView webView;


    /**
     * The proxy must not be null, because getWebView is called on it at once. The web view is
     * cached here for the feature's lifetime.
     */
    public Feature(final FeatureProxy proxy) {
        this.proxy = proxy;
        this.webView = proxy.getWebView();
    }


    /**
     * This is false after recycle, which nulls proxy, and before the proxy has been given an
     * ActivityProxy. Every activity-dependent method below checks it first.
     */
    protected boolean isActivityAvailable() {
        return proxy != null && proxy.getActivityProxy() != null;
    }


    public final Activity getActivity() {
        if (! isActivityAvailable()) {
            return null;
        }
        return proxy.getActivityProxy().getActivity();
    }
    public final Activity getContext() { return getActivity(); }
    public final FeatureProxy getProxy() { return proxy; }
    public final MyWebView getWebView() { return webView; }


    public final void pause() {
        onPause();
    }
    /**
     * The hook runs before the references are cleared, so subclasses can still reach the proxy and
     * web view inside onRecycle.
     */
    public final void recycle() {
        onRecycle();
        this.proxy = null;
        this.webView = null;
    }
    public final void resume() {
        onResume();
    }
    public final void startActivity(Intent intent) {
        if(! isActivityAvailable()) {
            return;
        }
        proxy.startActivity(intent);
    }
    public final void startActivityForResult(final int requestCode, final Intent intent) {
        if(! isActivityAvailable()) {
            return;
        }

        // FeatureProxy.startActivityForResult waits for the result, so it runs off the UI thread
        final FeatureProxy currentProxy = proxy;
        new Thread(new Runnable() {
            @Override
            public void run() {
                currentProxy.startActivityForResult(Feature.this, requestCode, intent);
            }
        }).start();
    }


    protected void onPause() {}
    protected void onRecycle() {}

    protected void onResume() {}

    /**
     * FeatureProxy.startActivityForResult calls this on the web view's thread once the result is
     * available.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent result) {};


    /**
     * This returns null when no activity is available, so callers must handle a null Future.
     */
    public <T> Future<T> proxyJob(ThreadPool.Job<T> job, FutureListener<T> listener, boolean isBlocking, int threadPriority) {
        if( ! isActivityAvailable()) {
            return null;
        }
        return proxy.getActivityProxy().proxyJob(job, listener, isBlocking, threadPriority);
    }

}
