/*
 * Wraps four alarm REST calls so callers can observe each result as a LiveData holding a Kotlin
 * Result. Each method creates a fresh MutableLiveData, builds its request and attaches a callback
 * that turns each outcome into a success or failure. It then queues the request through
 * RestRequestManager and returns the LiveData before any answer arrives. Failures carry an
 * HttpException whose code comes from the request layer, or is -1 when the device is offline, or
 * -3 when the request quits while connected.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm.repository;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.anjufang.AlarmFlowDTO;
import com.taltevo.aclink.rest.aclink.anjufang.AlarmRecordListCommand;
import com.taltevo.aclink.rest.aclink.anjufang.AlarmRecordListRequest;
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangAlarmAlarmListRestResponse;
import com.taltevo.aclink.rest.aclink.anjufang.AnjufangAlarmVisitorRecordListRestResponse;
import com.taltevo.aclink.rest.aclink.anjufang.CreateAlarmFlowRequest;
import com.taltevo.aclink.rest.aclink.anjufang.HandleByAdminRequest;
import com.taltevo.aclink.rest.aclink.anjufang.ListAlarmCommand;
import com.taltevo.aclink.rest.aclink.anjufang.ListAlarmRequest;
import com.taltevo.aclink.rest.aclink.anjufang.ListAlarmResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.StringRestResponse;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.ResultKt;

/**
 * Holds no state and is reached through INSTANCE; the private constructor keeps that the only
 * instance.
 */
public final class AlarmRepo {
    public static final AlarmRepo INSTANCE = new AlarmRepo();

    private AlarmRepo() {
    }

    /**
     * Posts an alarm flow and emits the raw StringRestResponse on success. The returned LiveData
     * starts empty, so observers see nothing until one of the callbacks below fires.
     */
    public final MutableLiveData<Result<StringRestResponse>> createAlarmFlow(Context context, AlarmFlowDTO alarmFlowDTO) {
        MutableLiveData<Result<StringRestResponse>> mutableLiveData = new MutableLiveData<>();

        RestRequestBase request = new CreateAlarmFlowRequest(context, alarmFlowDTO);
        request.setRestCallback(new RestCallback() {

            @Override
            public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
                // Only the QUIT state produces a value; other states are ignored. A null state is
                // skipped before the switch, because switching on a null enum throws
                // NullPointerException.
                if (restState != null) {
                    switch (restState) {
                        case QUIT:
                            NetHelper netHelper = TaltevoApp.getNetHelper();
                            // Connectivity is read when the request quits: offline yields the
                            // no-network message with code -1, and otherwise the quit is reported
                            // as a timeout with code -3.
                            if (!netHelper.isConnected()) {
                                Result.Companion companion = Result.Companion;
                                Object failure = ResultKt.createFailure((Throwable) new HttpException(context.getString(R.string.load_no_network), -1));
                                KotlinResult.constructor(failure);
                                // setValue, not postValue, is used here, so LiveData requires this
                                // callback to run on the main thread.
                                mutableLiveData.setValue(KotlinResult.box(failure));
                            } else {
                                Result.Companion companion = Result.Companion;
                                Object timeoutFailure = ResultKt.createFailure((Throwable) new HttpException(context.getString(R.string.load_overtime_network), -3));
                                KotlinResult.constructor(timeoutFailure);
                                mutableLiveData.setValue(KotlinResult.box(timeoutFailure));
                            }
                            break;
                    }
                }
            }

            @Override
            public boolean onRestError(RestRequestBase restRequestBase, int errorCode, String errorDescription) {
                Result.Companion companion = Result.Companion;
                // The error code and description are passed through unchanged, so observers get
                // the request layer's code rather than the local -1 or -3.
                Object failure = ResultKt.createFailure((Throwable) new HttpException(errorDescription, errorCode));
                KotlinResult.constructor(failure);
                mutableLiveData.setValue(KotlinResult.box(failure));
                return true;
            }

            @Override
            public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
                // A response of any other type returns false and sets nothing, leaving the
                // LiveData without a value for this request.
                if (restResponseBase instanceof StringRestResponse) {
                    Result.Companion companion = Result.Companion;
                    KotlinResult.constructor(restResponseBase);
                    mutableLiveData.setValue(KotlinResult.box(restResponseBase));
                    return true;
                }

                return false;
            }
        });

        // The callback is attached before call() dispatches the request, and the singleton is
        // passed as the second argument of addRequest.
        RestRequestManager.addRequest(request.call(), this);

        return mutableLiveData;
    }

    /**
     * Same flow as createAlarmFlow but sends the command as an admin handling request; success
     * also carries the raw StringRestResponse.
     */
    public final MutableLiveData<Result<StringRestResponse>> handleByAdmin(Context context, AlarmRecordListCommand alarmRecordListCommand) {
        MutableLiveData<Result<StringRestResponse>> mutableLiveData = new MutableLiveData<>();

        RestRequestBase request = new HandleByAdminRequest(context, alarmRecordListCommand);
        request.setRestCallback(new RestCallback() {

            @Override
            public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
                if (restState != null) {
                    switch (restState) {
                        case QUIT:
                            NetHelper netHelper = TaltevoApp.getNetHelper();
                            // Same offline and timeout split as createAlarmFlow: -1 without a
                            // network, -3 otherwise.
                            if (!netHelper.isConnected()) {
                                Result.Companion companion = Result.Companion;
                                Object failure = ResultKt.createFailure((Throwable) new HttpException(context.getString(R.string.load_no_network), -1));
                                KotlinResult.constructor(failure);
                                mutableLiveData.setValue(KotlinResult.box(failure));
                            } else {
                                Result.Companion companion = Result.Companion;
                                Object timeoutFailure = ResultKt.createFailure((Throwable) new HttpException(context.getString(R.string.load_overtime_network), -3));
                                KotlinResult.constructor(timeoutFailure);
                                mutableLiveData.setValue(KotlinResult.box(timeoutFailure));
                            }
                            break;
                    }
                }
            }

            @Override
            public boolean onRestError(RestRequestBase restRequestBase, int errorCode, String errorDescription) {
                Result.Companion companion = Result.Companion;
                Object failure = ResultKt.createFailure((Throwable) new HttpException(errorDescription, errorCode));
                KotlinResult.constructor(failure);
                mutableLiveData.setValue(KotlinResult.box(failure));
                return true;
            }

            @Override
            public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
                // As in createAlarmFlow, any other response type leaves the LiveData unset.
                if (restResponseBase instanceof StringRestResponse) {
                    Result.Companion companion = Result.Companion;
                    KotlinResult.constructor(restResponseBase);
                    mutableLiveData.setValue(KotlinResult.box(restResponseBase));
                    return true;
                }

                return false;
            }
        });

        RestRequestManager.addRequest(request.call(), this);

        return mutableLiveData;
    }

    /**
     * Unlike the other methods, success unwraps the payload: the LiveData receives the
     * ListAlarmResponse from getResponse(), not the REST wrapper.
     */
    public final MutableLiveData<Result<ListAlarmResponse>> listAlarm(Context context, ListAlarmCommand listAlarmCommand) {
        MutableLiveData<Result<ListAlarmResponse>> mutableLiveData = new MutableLiveData<>();
        RestRequestBase restRequestBase = new ListAlarmRequest(context, listAlarmCommand);
        restRequestBase.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponse) {
                if (restResponse instanceof AnjufangAlarmAlarmListRestResponse) {
                    AnjufangAlarmAlarmListRestResponse anjufangAlarmAlarmListRestResponse= (AnjufangAlarmAlarmListRestResponse) restResponse;
                    // Both type checks must pass. A wrapper whose payload is null or of another
                    // type falls through to return false and leaves the LiveData unset.
                    if (anjufangAlarmAlarmListRestResponse.getResponse() instanceof ListAlarmResponse) {
                        Result.Companion companion = Result.Companion;
                        Object response = anjufangAlarmAlarmListRestResponse.getResponse();
                        KotlinResult.constructor(response);
                        mutableLiveData.setValue(KotlinResult.box(response));
                        return true;
                    }
                }

                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase restRequestBase, int errorCode, String errorDescription) {
                Result.Companion companion = Result.Companion;
                Object failure = ResultKt.createFailure((Throwable) new HttpException(errorDescription, errorCode));
                KotlinResult.constructor(failure);
                mutableLiveData.setValue(KotlinResult.box(failure));
                return true;
            }

            // State handling matches the other methods; it is just declared after the completion
            // and error callbacks.
            @Override
            public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
                if (restState != null) {
                    switch (restState) {
                        case QUIT:
                            NetHelper netHelper = TaltevoApp.getNetHelper();
                            if (!netHelper.isConnected()) {
                                Result.Companion companion = Result.Companion;
                                Object failure = ResultKt.createFailure((Throwable) new HttpException(context.getString(R.string.load_no_network), -1));
                                KotlinResult.constructor(failure);
                                mutableLiveData.setValue(KotlinResult.box(failure));
                            } else {
                                Result.Companion companion = Result.Companion;
                                Object timeoutFailure = ResultKt.createFailure((Throwable) new HttpException(context.getString(R.string.load_overtime_network), -3));
                                KotlinResult.constructor(timeoutFailure);
                                mutableLiveData.setValue(KotlinResult.box(timeoutFailure));
                            }
                            break;
                    }
                }
            }
        });
        // The callback is attached above, before call() dispatches the request.
        RestRequestManager.addRequest(restRequestBase.call(), this);
        return mutableLiveData;
    }

    /**
     * Returns the whole AnjufangAlarmVisitorRecordListRestResponse on success, so callers read the
     * record list from the wrapper themselves.
     */
    public final MutableLiveData<Result<AnjufangAlarmVisitorRecordListRestResponse>> visitorRecordList(Context context, AlarmRecordListCommand alarmRecordListCommand) {
        MutableLiveData<Result<AnjufangAlarmVisitorRecordListRestResponse>> mutableLiveData = new MutableLiveData<>();

        RestRequestBase request = new AlarmRecordListRequest(context, alarmRecordListCommand);
        request.setRestCallback(new RestCallback() {

            @Override
            public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
                if (restState != null) {
                    switch (restState) {
                        case QUIT:
                            NetHelper netHelper = TaltevoApp.getNetHelper();
                            if (!netHelper.isConnected()) {
                                Result.Companion companion = Result.Companion;
                                Object failure = ResultKt.createFailure((Throwable) new HttpException(context.getString(R.string.load_no_network), -1));
                                KotlinResult.constructor(failure);
                                mutableLiveData.setValue(KotlinResult.box(failure));
                            } else {
                                Result.Companion companion = Result.Companion;
                                Object timeoutFailure = ResultKt.createFailure((Throwable) new HttpException(context.getString(R.string.load_overtime_network), -3));
                                KotlinResult.constructor(timeoutFailure);
                                mutableLiveData.setValue(KotlinResult.box(timeoutFailure));
                            }
                            break;
                    }
                }
            }

            @Override
            public boolean onRestError(RestRequestBase restRequestBase, int errorCode, String errorDescription) {
                Result.Companion companion = Result.Companion;
                Object failure = ResultKt.createFailure((Throwable) new HttpException(errorDescription, errorCode));
                KotlinResult.constructor(failure);
                mutableLiveData.setValue(KotlinResult.box(failure));
                return true;
            }

            @Override
            public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
                // Only the visitor record wrapper counts as success; any other type returns false
                // with no value set.
                if (restResponseBase instanceof AnjufangAlarmVisitorRecordListRestResponse) {
                    Result.Companion companion = Result.Companion;
                    KotlinResult.constructor(restResponseBase);
                    mutableLiveData.setValue(KotlinResult.box(restResponseBase));
                    return true;
                }

                return false;
            }
        });

        // Queued with the singleton as the second argument, as in the other three methods.
        RestRequestManager.addRequest(request.call(), this);

        return mutableLiveData;
    }
}
