/*
 * Sends five door-access REST calls and reports each result back through a LiveData. Every public
 * method builds one request, attaches a callback that turns each outcome into a Kotlin Result,
 * queues the request with the shared request manager, and returns the LiveData at once, before any
 * reply. A success holds the typed response. A failure holds an exception carrying the server
 * error, or a no-network or timeout message chosen when the request quits. Callers reach the
 * methods through the single INSTANCE and observe the returned LiveData to get the outcome.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen.repository;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.DoorAccessActivingV2Command;
import com.taltevo.aclink.rest.aclink.weigen.ActiveWeigenRequest;
import com.taltevo.aclink.rest.aclink.weigen.BaseWeigenCommand;
import com.taltevo.aclink.rest.aclink.weigen.CheckWeigenRequest;
import com.taltevo.aclink.rest.aclink.weigen.CheckWeigenRestResponse;
import com.taltevo.aclink.rest.aclink.weigen.ConfigWeigenRequest;
import com.taltevo.aclink.rest.aclink.weigen.ConfigWeigenRestResponse;
import com.taltevo.aclink.rest.aclink.weigen.ResetWeigenRequest;
import com.taltevo.aclink.rest.aclink.weigen.StaticUrlWeigenRequest;
import com.taltevo.aclink.rest.aclink.weigen.StaticUrlWeigenRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.ResultKt;

/**
 * Has no fields and keeps no state between calls, so each call owns only its own LiveData and
 * callback.
 */
public final class Aclink500DataRepository {

    /**
     * Returns a fresh, empty LiveData that gets its value later from the callback. Observers see
     * nothing until the request reports back.
     */
    public final MutableLiveData<Result<ConfigWeigenRestResponse>> configWeigen(final Context context, BaseWeigenCommand cmd) {
        // These checks throw before any request is built, so a null argument never sends anything.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(cmd, "cmd");

        // Declared final so the anonymous callback can capture it. The callback is the only place
        // that sets its value.
        final MutableLiveData<Result<ConfigWeigenRestResponse>> liveData = new MutableLiveData<>();

        RestRequestBase request = new ConfigWeigenRequest(context, cmd);

        // The callback must be attached before call() is queued below, or early outcomes would
        // reach no listener.
        request.setRestCallback(new RestCallback() {

            @Override
            public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
                Intrinsics.checkParameterIsNotNull(request, "request");
                Intrinsics.checkParameterIsNotNull(errDesc, "errDesc");
                // Wraps the server's description and code in a failure Result. For example, code
                // 403 with description "denied" gives an HttpException whose message is "denied"
                // and whose status is 403.
                liveData.setValue(KotlinResult.box(KotlinResult.constructor(ResultKt.createFailure(new HttpException(errDesc, errCode)))));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                Intrinsics.checkParameterIsNotNull(request, "request");
                Intrinsics.checkParameterIsNotNull(state, "state");
                // Only QUIT is handled here, and every other state change is ignored. Context is
                // captured so the message can be read from string resources at this point.
                switch (state) {
                    case QUIT:
                        // Checks connectivity when the request quits, which separates the two
                        // reasons. With no connection the failure gets the no-network text and
                        // code -1. Otherwise the text and code -3 below are used.
                        if (!TaltevoApp.getNetHelper().isConnected()) {
                            liveData.setValue(KotlinResult.box(KotlinResult.constructor(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1)))));
                        } else {
                            liveData.setValue(KotlinResult.box(KotlinResult.constructor(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3)))));
                        }
                        break;
                }
            }

            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // A null response, or a response of another type, leaves the LiveData unset and
                // returns false. An observer then gets no value at all for this call.
                if (null != response && response instanceof ConfigWeigenRestResponse) {
                    // setValue is used rather than postValue, and LiveData allows setValue only on
                    // the main thread, so this callback must run there.
                    liveData.setValue(KotlinResult.box(KotlinResult.constructor(response)));
                    return true;
                }
                return false;
            }
        });

        // call() builds the request that is queued, and this repository object is passed to the
        // manager together with it. All five methods pass the same INSTANCE.
        RestRequestManager.addRequest(request.call(), this);

        // Returns before the network work finishes. Callers must observe the LiveData and not read
        // its value right away.
        return liveData;
    }

    // 激活维根门禁
    public final MutableLiveData<Result<StringRestResponse>> activeWeigen(final Context context, DoorAccessActivingV2Command cmd) {
        // Follows the same steps as configWeigen but takes an activation command, and expects a
        // StringRestResponse on success.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(cmd, "cmd");

        final MutableLiveData<Result<StringRestResponse>> liveData = new MutableLiveData<>();

        RestRequestBase request = new ActiveWeigenRequest(context, cmd);

        request.setRestCallback(new RestCallback() {

            @Override
            public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
                Intrinsics.checkParameterIsNotNull(request, "request");
                Intrinsics.checkParameterIsNotNull(errDesc, "errDesc");
                liveData.setValue(KotlinResult.box(KotlinResult.constructor(ResultKt.createFailure(new HttpException(errDesc, errCode)))));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                Intrinsics.checkParameterIsNotNull(request, "request");
                Intrinsics.checkParameterIsNotNull(state, "state");
                switch (state) {
                    case QUIT:
                        if (!TaltevoApp.getNetHelper().isConnected()) {
                            liveData.setValue(KotlinResult.box(KotlinResult.constructor(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1)))));
                        } else {
                            liveData.setValue(KotlinResult.box(KotlinResult.constructor(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3)))));
                        }
                        break;
                }
            }

            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Only a StringRestResponse counts as success for activation, and any other type
                // yields no value.
                if (null != response && response instanceof StringRestResponse) {
                    liveData.setValue(KotlinResult.box(KotlinResult.constructor(response)));
                    return true;
                }
                return false;
            }
        });

        // The activation request is queued only after its callback is set, the same as the other
        // calls.
        RestRequestManager.addRequest(request.call(), this);

        return liveData;
    }

    //获取静态链接
    public final MutableLiveData<Result<StaticUrlWeigenRestResponse>> staticUrlWeigen(final Context context) {
        // Takes no command, only the context, which is used to build the request and to read the
        // failure messages.
        Intrinsics.checkParameterIsNotNull(context, "context");

        final MutableLiveData<Result<StaticUrlWeigenRestResponse>> liveData = new MutableLiveData<>();

        // The request is built from the context alone, so the caller supplies no parameters.
        RestRequestBase request = new StaticUrlWeigenRequest(context);

        request.setRestCallback(new RestCallback() {

            @Override
            public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
                Intrinsics.checkParameterIsNotNull(request, "request");
                Intrinsics.checkParameterIsNotNull(errDesc, "errDesc");
                liveData.setValue(KotlinResult.box(KotlinResult.constructor(ResultKt.createFailure(new HttpException(errDesc, errCode)))));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                Intrinsics.checkParameterIsNotNull(request, "request");
                Intrinsics.checkParameterIsNotNull(state, "state");
                switch (state) {
                    case QUIT:
                        if (!TaltevoApp.getNetHelper().isConnected()) {
                            liveData.setValue(KotlinResult.box(KotlinResult.constructor(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1)))));
                        } else {
                            liveData.setValue(KotlinResult.box(KotlinResult.constructor(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3)))));
                        }
                        break;
                }
            }

            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Success here needs a StaticUrlWeigenRestResponse. Otherwise nothing is published
                // and false is returned.
                if (null != response && response instanceof StaticUrlWeigenRestResponse) {
                    liveData.setValue(KotlinResult.box(KotlinResult.constructor(response)));
                    return true;
                }
                return false;
            }
        });

        RestRequestManager.addRequest(request.call(), this);

        return liveData;
    }

    //检查维根门禁
    public final MutableLiveData<Result<CheckWeigenRestResponse>> checkWeigen(final Context context, BaseWeigenCommand cmd) {
        // Uses the same BaseWeigenCommand type as configWeigen but builds a check request, and
        // expects a CheckWeigenRestResponse.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(cmd, "cmd");

        final MutableLiveData<Result<CheckWeigenRestResponse>> liveData = new MutableLiveData<>();

        RestRequestBase request = new CheckWeigenRequest(context, cmd);

        request.setRestCallback(new RestCallback() {

            @Override
            public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
                Intrinsics.checkParameterIsNotNull(request, "request");
                Intrinsics.checkParameterIsNotNull(errDesc, "errDesc");
                liveData.setValue(KotlinResult.box(KotlinResult.constructor(ResultKt.createFailure(new HttpException(errDesc, errCode)))));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                Intrinsics.checkParameterIsNotNull(request, "request");
                Intrinsics.checkParameterIsNotNull(state, "state");
                switch (state) {
                    case QUIT:
                        if (!TaltevoApp.getNetHelper().isConnected()) {
                            liveData.setValue(KotlinResult.box(KotlinResult.constructor(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1)))));
                        } else {
                            liveData.setValue(KotlinResult.box(KotlinResult.constructor(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3)))));
                        }
                        break;
                }
            }

            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // Only a CheckWeigenRestResponse is published, and a null or mismatched response
                // leaves observers waiting.
                if (null != response && response instanceof CheckWeigenRestResponse) {
                    liveData.setValue(KotlinResult.box(KotlinResult.constructor(response)));
                    return true;
                }
                return false;
            }
        });

        RestRequestManager.addRequest(request.call(), this);

        return liveData;
    }

    //重置维根门禁
    public final MutableLiveData<Result<StringRestResponse>> resetWeigen(final Context context) {
        // Reset needs only the context, and success is a StringRestResponse, the same as
        // activation. Its failure values are shaped differently from the other four methods.
        Intrinsics.checkParameterIsNotNull(context, "context");

        final MutableLiveData<Result<StringRestResponse>> liveData = new MutableLiveData<>();

        RestRequestBase request = new ResetWeigenRequest(context);

        request.setRestCallback(new RestCallback() {

            @Override
            public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
                Intrinsics.checkParameterIsNotNull(request, "request");
                Intrinsics.checkParameterIsNotNull(errDesc, "errDesc");
                // This failure is a plain Throwable, not an HttpException. The code is carried as
                // the message of its cause, so code 500 is read as the string "500" from
                // getCause().getMessage().
                liveData.setValue(KotlinResult.box(KotlinResult.constructor(ResultKt.createFailure(new Throwable(errDesc, new Throwable(String.valueOf(errCode)))))));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                Intrinsics.checkParameterIsNotNull(request, "request");
                Intrinsics.checkParameterIsNotNull(state, "state");
                switch (state) {
                    case QUIT:
                        if (!TaltevoApp.getNetHelper().isConnected()) {
                            // No numeric code is passed here, so an observer tells no-network from
                            // timeout only by the message text.
                            liveData.setValue(KotlinResult.box(KotlinResult.constructor(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network))))));
                        } else {
                            liveData.setValue(KotlinResult.box(KotlinResult.constructor(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network))))));
                        }
                        break;
                }
            }

            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // A StringRestResponse is the only accepted success type for reset.
                if (null != response && response instanceof StringRestResponse) {
                    liveData.setValue(KotlinResult.box(KotlinResult.constructor(response)));
                    return true;
                }
                return false;
            }
        });

        RestRequestManager.addRequest(request.call(), this);

        return liveData;
    }

    /**
     * Private, so INSTANCE is the only way to get a repository.
     */
    private Aclink500DataRepository() {
    }

    /**
     * Created eagerly when the class loads and shared by every caller.
     */
    public static final Aclink500DataRepository INSTANCE = new Aclink500DataRepository();
}
