/*
 * Screen-level actions the page's features ask of their host, such as title, waiting dialog, menu,
 * navigation and results, plus handing jobs to a thread pool with a listener, a blocking flag and
 * a priority.
 */
package com.taltevo.android.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taltevo.android.browser.features.MenuFeature;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;

/**
 * What the page's features may ask of the screen that hosts the web view.
 */
public interface ActivityProxy {

    Activity getActivity();

    Context getContext();

    void setTitle(String title);

    void showTitleBar(boolean show);

    /**
     * Paired with dismissWaitingDialog.
     */
    void showWaitingDialog(String waitingText);

    void dismissWaitingDialog();

    void setDataForResult(int resultCode, Intent data);

    void finish();

    void onBackPressed();

    void invalidateOptionsMenu(MenuFeature menuFeature);

    void startActivity(Intent intent);

    void startActivityForResult(RequestProxy.RequestResult requestResult);

    <T> Future<T> proxyJob(ThreadPool.Job<T> job, FutureListener<T> listener, boolean isBlocking, int priority);
}
