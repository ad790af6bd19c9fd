/*
 * Receives the outcome of a face-photo upload and sets it on the LiveData from
 * setFacialRecognitionPhoto. A SetFacialRecognitionPhotoRestResponse becomes a success. Error code
 * -3 is not set on the LiveData: it stores a flag in MMKV and posts an event instead, while every
 * other error code becomes an HttpException failure. A QUIT state becomes a failure with code -1
 * when offline, or -3 when connected.
 */
package com.taltevo.android.vendor.module.aclink.main.face.repository;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.SetFacialRecognitionPhotoRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mmkv.MMKV;

import org.jetbrains.annotations.NotNull;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.ResultKt;

import timber.log.Timber;

public final class FaceDataRepositorySetFacialRecognitionPhotoCallback implements RestCallback {
    /**
     * The caller's LiveData. On a -3 error from onRestError, nothing is set here, so its observers
     * see no value from that path.
     */
    final MutableLiveData data;
    /**
     * Needed only for the message strings used when QUIT fires.
     */
    final Context context;

    FaceDataRepositorySetFacialRecognitionPhotoCallback(MutableLiveData data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public boolean onRestComplete(@androidx.annotation.Nullable RestRequestBase request,
                                  @androidx.annotation.Nullable RestResponseBase response) {
        // Only this response type is a success; null or any other type returns false without
        // setting a value.
        if (response != null && response instanceof SetFacialRecognitionPhotoRestResponse) {
            data.setValue(KotlinResult.box((SetFacialRecognitionPhotoRestResponse) response));
            return true;
        }

        return false;
    }

    @Override
    public boolean onRestError(@NotNull RestRequestBase request, int httpCode,
                               @NotNull String errDesc) {
        // Logs the code before branching, so -3 errors are recorded even though they never reach
        // the LiveData.
        Timber.i("setFacialRecognitionPhoto: " + httpCode);
        // Example: with code -3, true is written under "is_face_timeout" in the "aclink" MMKV
        // store and "update" is posted to the "timeout" LiveEventBus key. With code 400, a failure
        // holding HttpException(errDesc, 400) is set instead.
        if (httpCode == -3) {
            // A timeout is remembered and broadcast instead of being reported as a failure
            MMKV.mmkvWithID("aclink").encode("is_face_timeout", true);
            LiveEventBus.get("timeout")
                    .post("update");
        } else {
            data.setValue(
                    KotlinResult.box(ResultKt.createFailure(new HttpException(errDesc, httpCode))));
        }
        // Returns true on both branches, including the one that sets no value.
        return true;
    }

    @Override
    public void onRestStateChanged(@NotNull RestRequestBase request,
                                   @NotNull RestRequestBase.RestState restState) {
        switch (restState) {
            case QUIT:
                // Unlike onRestError, this path does set a -3 failure on the LiveData when the
                // device is connected; when offline, the code is -1.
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
