/*
 * Fills the LiveData returned by PasswordDataRepository.getUserKeyInfo with the result of one
 * key-info request. A GetUserKeyInfoRestResponse is boxed as a success. onRestError and the QUIT
 * state each post a failure wrapping an HttpException. The fields are assigned in the constructor
 * and never changed.
 */
package com.taltevo.android.vendor.module.aclink.main.password.repository;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.ResultKt;

public final class PasswordDataRepositoryGetUserKeyInfoCallback implements RestCallback {
    PasswordDataRepositoryGetUserKeyInfoCallback(MutableLiveData mutableLiveData, Context context) {
        this.data = mutableLiveData;
        this.context = context;
    }

    /**
     * LiveData handed over by the repository; androidx requires setValue calls on the main thread.
     */
    final MutableLiveData data;

    /**
     * Kept only for getString when building the QUIT failure.
     */
    final Context context;

    @Override
    public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
        // The instanceof test also rejects null; in that case nothing is set and false is
        // returned.
        if (restResponseBase != null && restResponseBase instanceof GetUserKeyInfoRestResponse) {
            this.data.setValue(KotlinResult.box(restResponseBase));
            return true;
        }
        return false;

    }


    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int i, String errDesc) {
        Intrinsics.checkParameterIsNotNull(restRequestBase, "request");
        Intrinsics.checkParameterIsNotNull(errDesc, "errDesc");

        // The error code and description are kept in the HttpException so the failure carries
        // them.
        this.data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(errDesc, i))));
        return true;
    }


    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState state) {
        Intrinsics.checkParameterIsNotNull(restRequestBase, "request");
        Intrinsics.checkParameterIsNotNull(state, "state");

        // Only QUIT produces output here.
        switch (state) {

            case QUIT: {
                // The net helper decides the code: -3 with load_overtime_network when connected,
                // -1 with load_no_network when not.
                this.data.setValue(TaltevoApp.getNetHelper().isConnected() ? KotlinResult.box(ResultKt.createFailure(new HttpException(
                        context.getString(R.string.load_overtime_network),
                        -3)))
                        : KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1))));

                break;
            }
        }
    }
}
