package com.taltevo.android.modual.form.custom;

import android.content.Intent;

import com.taltevo.android.volley.framwork.Request;

/**
 * What a form screen lends its submit bar, menu and post handlers: running requests, the
 * progress dialog, closing the screen and starting a screen for a result.
 */
public interface ActivityCallback {
    void call(Request request);

    void cancel(Request request);

    void progressShow(String tips);

    void progressHide();

    void finish();

    void requestForResult(OnRequestForResultListener listener, Intent intent, int requestCode);
}
