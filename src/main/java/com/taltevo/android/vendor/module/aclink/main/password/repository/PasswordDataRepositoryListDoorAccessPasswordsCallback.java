/*
 * Delivers the door-password list for one request, mixing the network result with the cached copy
 * taken when the request was created. While the request runs, the cached list is published at once
 * if it has a body. On completion the network response is published and written to the cache, or
 * the cache is cleared when the body is null or prints as "{}". On error or QUIT the cache stands
 * in for the network when it has a body; only otherwise is a failure posted. Observers can
 * therefore get the cached list first and the fresh list after it.
 */
package com.taltevo.android.vendor.module.aclink.main.password.repository;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.ListDoorAccessPasswordsRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.ResultKt;

import timber.log.Timber;

public final class PasswordDataRepositoryListDoorAccessPasswordsCallback implements RestCallback {
    PasswordDataRepositoryListDoorAccessPasswordsCallback(MutableLiveData mutableLiveData, Context context, ListDoorAccessPasswordsRestResponse listDoorAccessPasswordsRestResponse) {
        this.data = mutableLiveData;
        this.context = context;
        this.cachedResponse = listDoorAccessPasswordsRestResponse;
    }

    /**
     * Caller-owned LiveData; androidx requires setValue on the main thread.
     */
    final MutableLiveData data;

    /**
     * Used for cache writes and for the QUIT failure strings.
     */
    final Context context;

    /**
     * Snapshot read in listDoorAccessPasswords before queuing; it may be null and counts as usable
     * only when getResponse() is non-null.
     */
    final ListDoorAccessPasswordsRestResponse cachedResponse;

    @Override
    public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
        // Logs true or false for whether the response will be cached, using the same test as the
        // branch below.
        Timber.i(String.valueOf(restResponseBase != null
                && restResponseBase instanceof ListDoorAccessPasswordsRestResponse
                && ((ListDoorAccessPasswordsRestResponse) restResponseBase).getResponse() != null
                && !Intrinsics.areEqual(((ListDoorAccessPasswordsRestResponse) restResponseBase).getResponse()
                .toString(), "{}")));
        if (restResponseBase != null && restResponseBase instanceof ListDoorAccessPasswordsRestResponse) {
            this.data.setValue(KotlinResult.box(restResponseBase));
            // Example: a body whose toString() is "{}" counts as empty, so cachePasswordResponse
            // gets null instead of it, while the LiveData still got that empty response above.
            if (((ListDoorAccessPasswordsRestResponse) restResponseBase).getResponse() != null
                    && !Intrinsics.areEqual(((ListDoorAccessPasswordsRestResponse) restResponseBase).getResponse()
                    .toString(), "{}"))
                CacheAccessControl.cachePasswordResponse(
                        this.context,
                        (ListDoorAccessPasswordsRestResponse) restResponseBase);
            else CacheAccessControl.cachePasswordResponse(
                    this.context,
                    null);
            return true;
        }
        return false;

    }


    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int i, String errDesc) {
        Intrinsics.checkParameterIsNotNull(restRequestBase, "request");
        Intrinsics.checkParameterIsNotNull(errDesc, "errDesc");

        // The cached list wins over the error, and in that case the error code and text are
        // dropped.
        if (cachedResponse != null && cachedResponse.getResponse() != null) {
            this.data.setValue(KotlinResult.box(cachedResponse));
        } else {
            this.data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(errDesc, i))));
        }

        return true;
    }


    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState state) {
        Intrinsics.checkParameterIsNotNull(restRequestBase, "request");
        Intrinsics.checkParameterIsNotNull(state, "state");

        switch (state) {

            // Publishes the cached list before any network answer; with no usable cache nothing is
            // posted here.
            case RUNNING: {
                if (cachedResponse != null && cachedResponse.getResponse() != null) {
                    this.data.setValue(KotlinResult.box(cachedResponse));
                }
                break;
            }

            case QUIT: {
                // Same fallback rule as onRestError; the failure codes -3 and -1 match the other
                // callbacks.
                if (cachedResponse == null || cachedResponse.getResponse() == null) {
                    this.data.setValue(TaltevoApp.getNetHelper().isConnected() ? KotlinResult.box(ResultKt.createFailure(new HttpException(
                            context.getString(R.string.load_overtime_network),
                            -3)))
                            : KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1))));
                } else {
                    this.data.setValue(KotlinResult.box(cachedResponse));
                }
                break;
            }
        }
    }
}
