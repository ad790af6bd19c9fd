/*
 * Receives the outcome of the privacy-policy request and sets it on the LiveData that
 * getPrivatePolicy returned. A StringRestResponse becomes a success, and a REST error becomes an
 * HttpException failure with the given description and code. A QUIT state becomes a failure with
 * code -1 when offline, or -3 when connected.
 */
package com.taltevo.android.vendor.module.aclink.main.face.repository;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.HttpException;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;

import org.jetbrains.annotations.NotNull;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.ResultKt;

public final class FaceDataRepositoryGetPrivatePolicyCallback implements RestCallback {
    /**
     * The same LiveData object the repository method returned. It is set on the main thread, as
     * LiveData.setValue requires.
     */
    final MutableLiveData data;
    /**
     * Needed only for the localized no-network and timeout messages.
     */
    final Context context;

    FaceDataRepositoryGetPrivatePolicyCallback(MutableLiveData data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public boolean onRestComplete(@androidx.annotation.Nullable RestRequestBase request,
                                  @androidx.annotation.Nullable RestResponseBase response) {
        // Any reply that is not a StringRestResponse, including null, is ignored and reported with
        // false.
        if (response != null && response instanceof StringRestResponse) {
            data.setValue(KotlinResult.box((StringRestResponse) response));
            return true;
        }

        return false;
    }

    @Override
    public boolean onRestError(@NotNull RestRequestBase request, int httpCode,
                               @NotNull String errDesc) {
        // The failure keeps the server's code unchanged; for example, 404 stays 404 inside the
        // HttpException.
        data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(errDesc, httpCode))));
        return true;
    }

    @Override
    public void onRestStateChanged(@NotNull RestRequestBase request,
                                   @NotNull RestRequestBase.RestState restState) {
        switch (restState) {
            case QUIT:
                // The network check decides the code: disconnected gives -1, and connected gives
                // -3 with the overtime message. No other state sets a value.
                if (!TaltevoApp.getNetHelper().isConnected()) {
                    data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(
                            R.string.load_no_network), -1))));
                } else {
                    data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(
                            R.string.load_overtime_network), -3))));
                }
                break;
        }
    }
}
