/*
 * Wraps three wallet REST calls (create a JWE, get the instance status, confirm an instance was
 * added) so each returns a LiveData that later carries a kotlin Result. Each method builds a
 * command and wraps it in a request. It attaches a callback that writes a success, a server error
 * or a QUIT-state failure into a fresh MutableLiveData, queues the request with
 * RestRequestManager, and returns the LiveData at once, before any value arrives. The single
 * INSTANCE holds no state, and every call gets its own LiveData, so callers must observe the
 * object each call returns.
 */
package com.taltevo.android.vendor.module.aclink.main.wallet.repository;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.wallet.WalletHuaweiConfirmInstanceAddSuccessRestResponse;
import com.taltevo.aclink.rest.aclink.wallet.WalletHuaweiCreateJweRestResponse;
import com.taltevo.aclink.rest.aclink.wallet.WalletHuaweiGetInstanceStatusRestResponse;
import com.taltevo.aclink.rest.aclink.wallet.huawei.ConfirmInstanceAddSuccessRequest;
import com.taltevo.aclink.rest.aclink.wallet.huawei.CreateJWERequest;
import com.taltevo.aclink.rest.aclink.wallet.huawei.GetInstanceStatusRequest;
import com.taltevo.aclink.rest.aclink.wallet.huawei.JweCommand;
import com.taltevo.aclink.rest.aclink.wallet.huawei.WalletInstanceCallbackCommand;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.ResultKt;

/**
 * 获取数据
 */
public final class WalletDataRepository {

    /**
     * Shared instance; the private constructor below keeps it the only one.
     */
    public static final WalletDataRepository INSTANCE = new WalletDataRepository();

    private WalletDataRepository() {
    }

    /**
     * Returns an empty LiveData straight away; one of the callbacks below fills it in later. The
     * command carries only the namespace id and user id.
     */
    public final MutableLiveData<Result<WalletHuaweiCreateJweRestResponse>> createJWE(Context context,
                                                                                 int namespaceId, long userId) {
        final MutableLiveData<Result<WalletHuaweiCreateJweRestResponse>> data = new MutableLiveData<>();
        JweCommand command = new JweCommand();
        command.setNamespaceId(namespaceId);
        command.setUserId(userId);
        CreateJWERequest request = new CreateJWERequest(context, command);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
                // Only a response of the expected subtype is published; any other response returns
                // false and sets no value from this path.
                if(null!=restResponseBase&&restResponseBase instanceof WalletHuaweiCreateJweRestResponse){
                    Result<WalletHuaweiCreateJweRestResponse> success = KotlinResult.box(restResponseBase);
                    // LiveData.setValue must run on the main thread, so these callbacks have to be
                    // delivered there.
                    data.setValue(success);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase restRequestBase, int i, String s) {
                // The error message and code are carried in an HttpException inside a failed
                // Result, so observers can tell server errors apart from the QUIT failures below.
                Result<WalletHuaweiCreateJweRestResponse> failure = KotlinResult.box(ResultKt.createFailure(new HttpException(s, i)));
                data.setValue(failure);
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
                // Only QUIT produces a value here, always as a failure. Connectivity is checked at
                // that moment: when disconnected, code -1 is paired with the no-network text;
                // otherwise code -3 is paired with the overtime text.
                switch (restState) {
                    case QUIT:
                        Result<WalletHuaweiCreateJweRestResponse> outcome;
                        if (!TaltevoApp.getNetHelper().isConnected()) {
                            outcome = KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1)));
                        } else {
                            outcome = KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3)));
                        }
                        data.setValue(outcome);
                        break;

                    default:
                        break;
                }
            }
        });
        // The callback is attached before the request is queued, so it is in place for every
        // outcome; the repository itself is passed as the second argument.
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Same flow as createJWE with the same two command fields, but it sends a
     * GetInstanceStatusRequest, so the LiveData carries a status response.
     */
    public final MutableLiveData<Result<WalletHuaweiGetInstanceStatusRestResponse>> getInstanceStatus(Context context,
                                                                                                 int namespaceId, long userId) {
        final MutableLiveData<Result<WalletHuaweiGetInstanceStatusRestResponse>> data = new MutableLiveData<>();
        JweCommand command = new JweCommand();
        command.setNamespaceId(namespaceId);
        command.setUserId(userId);
        GetInstanceStatusRequest request = new GetInstanceStatusRequest(context, command);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
                if(null!=restResponseBase&&restResponseBase instanceof WalletHuaweiGetInstanceStatusRestResponse){
                    Result<WalletHuaweiGetInstanceStatusRestResponse> success = KotlinResult.box(restResponseBase);
                    data.setValue(success);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase restRequestBase, int i, String s) {
                Result<WalletHuaweiGetInstanceStatusRestResponse> failure = KotlinResult.box(ResultKt.createFailure(new HttpException(s, i)));
                data.setValue(failure);
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
                // A null state is ignored here and never reaches the switch.
                if(null!=restState){
                    switch (restState) {
                        case QUIT:
                            Result<WalletHuaweiGetInstanceStatusRestResponse> outcome;
                            if (!TaltevoApp.getNetHelper().isConnected()) {
                                outcome = KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1)));
                            } else {
                                outcome = KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3)));
                            }
                            data.setValue(outcome);
                            break;

                        default:
                            break;
                    }
                }

            }
        });
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Same flow, but the command carries only the instance id that is reported back as
     * successfully added.
     */
    public final MutableLiveData<Result<WalletHuaweiConfirmInstanceAddSuccessRestResponse>> confirmInstanceAddSuccess(Context context,
                                                                                 long instanceId) {
        final MutableLiveData<Result<WalletHuaweiConfirmInstanceAddSuccessRestResponse>> data = new MutableLiveData<>();
        WalletInstanceCallbackCommand callbackCommand = new WalletInstanceCallbackCommand();
        callbackCommand.setInstanceId(instanceId);
        ConfirmInstanceAddSuccessRequest confirmInstanceAddSuccessRequest = new ConfirmInstanceAddSuccessRequest(context, callbackCommand);
        confirmInstanceAddSuccessRequest.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
                // Same subtype check as above: an unexpected response returns false and leaves the
                // LiveData unset.
                if(null!=restResponseBase&&restResponseBase instanceof WalletHuaweiConfirmInstanceAddSuccessRestResponse){
                    Result<WalletHuaweiConfirmInstanceAddSuccessRestResponse> success = KotlinResult.box(restResponseBase);
                    data.setValue(success);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase restRequestBase, int i, String s) {
                Result<WalletHuaweiConfirmInstanceAddSuccessRestResponse> failure = KotlinResult.box(ResultKt.createFailure(new HttpException(s, i)));
                data.setValue(failure);
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
                // QUIT is mapped to the same connectivity-based failure as in the other two
                // methods.
                switch (restState) {
                    case QUIT:
                        Result<WalletHuaweiConfirmInstanceAddSuccessRestResponse> outcome;
                        if (!TaltevoApp.getNetHelper().isConnected()) {
                            outcome = KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1)));
                        } else {
                            outcome = KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3)));
                        }
                        data.setValue(outcome);
                        break;

                    default:
                        break;
                }
            }
        });
        RestRequestManager.addRequest(confirmInstanceAddSuccessRequest.call(), this);
        return data;
    }
}
