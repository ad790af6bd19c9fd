/*
 * Issues this module's access-key REST calls and reports each outcome through LiveData. Each
 * public method builds a command where its request takes one, wraps it in the request, attaches a
 * RestCallback and queues it with RestRequestManager. It then returns a fresh MutableLiveData at
 * once. The callback later sets that LiveData to a kotlin Result: success with the response, or
 * failure with an HttpException. That exception's code is the server's error code, -1 when the
 * request quit with no network, or -3 when it quit while connected. A null or unexpected response
 * sets nothing.
 */
package com.taltevo.android.vendor.module.aclink.main.key;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoCommand;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoRequest;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoRestResponse;
import com.taltevo.aclink.rest.aclink.GetVisitorByAuthIdCommand;
import com.taltevo.aclink.rest.aclink.GetVisitorSmsByAuthIdRequest;
import com.taltevo.aclink.rest.aclink.ListAesUserKeyByUserCommand;
import com.taltevo.aclink.rest.aclink.ListAesUserKeyByUserRequest;
import com.taltevo.aclink.rest.aclink.ListUserAuthRequest;
import com.taltevo.aclink.rest.aclink.ListUserAuthRestResponse;
import com.taltevo.aclink.rest.aclink.SetTopKeyListCommand;
import com.taltevo.aclink.rest.aclink.SetTopKeyListRequest;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.core.app.BaseConfig;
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
 * Stateless singleton reached through INSTANCE; the methods share nothing except the global app
 * helpers and caches they read at call time.
 */
public final class KeyDataRepository {

    /**
     * The private constructor keeps this the only instance, and it is also handed to
     * RestRequestManager alongside every request it queues.
     */
    public static final KeyDataRepository INSTANCE = new KeyDataRepository();

    private KeyDataRepository() {
    }

    /**
     * Fetches key info for one authorization id. The returned LiveData starts empty and gets a
     * Result when the request quits, fails, or completes with a GetUserKeyInfoRestResponse.
     */
    public final MutableLiveData<Result<GetUserKeyInfoRestResponse>> getUserKeyInfo(Context context, long authId) {
        // Made before the request so the anonymous callback can capture it; callers must observe
        // this instance, because each later call returns a different one.
        final MutableLiveData<Result<GetUserKeyInfoRestResponse>> data = new MutableLiveData<>();
        GetUserKeyInfoCommand command = new GetUserKeyInfoCommand();
        command.setAuthId(authId);
        GetUserKeyInfoRequest request = new GetUserKeyInfoRequest(context, command);
        request.setRestCallback(new RestCallback() {
            @Override
            public void onRestStateChanged(RestRequestBase base, RestRequestBase.RestState state) {
                // A null state carries nothing to report, so the LiveData is left untouched.
                if (state == null) {
                    return;
                }
                // Only QUIT is acted on; every other state falls through without setting a value.
                switch (state) {
                    case QUIT: {
                        NetHelper netHelper = TaltevoApp.getNetHelper();
                        // Separates the two quit causes: without connectivity the failure gets
                        // code -1 and the no-network text, otherwise it is treated as a timeout
                        // with code -3 and the overtime text.
                        if (!netHelper.isConnected()) {
                            Object result = ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1));
                            // KotlinResult.constructor and box are applied the same way to
                            // failures and to responses before setValue, and the ViewModel later
                            // reads the value back with KotlinResult.unbox.
                            KotlinResult.constructor(result);
                            // setValue is only allowed on the main thread, so the REST layer must
                            // deliver these callbacks there.
                            data.setValue(KotlinResult.box(result));
                            return;
                        }
                        Object result = ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3));
                        KotlinResult.constructor(result);
                        data.setValue(KotlinResult.box(result));
                        break;
                    }
                }
            }

            @Override
            public boolean onRestError(RestRequestBase base, int errorCode, String errorDescription) {
                // Keeps the code and text supplied by the REST layer, e.g. errorCode 500 with its
                // description becomes HttpException(description, 500) inside a failed Result.
                Object result = ResultKt.createFailure(new HttpException(errorDescription, errorCode));
                KotlinResult.constructor(result);
                data.setValue(KotlinResult.box(result));
                return true;
            }

            @Override
            public boolean onRestComplete(RestRequestBase base, RestResponseBase rsp) {
                // A null response, or one of another type, returns false and sets nothing, so
                // observers keep waiting with no value.
                if (rsp == null || !(rsp instanceof GetUserKeyInfoRestResponse)) {
                    return false;
                }
                KotlinResult.constructor(rsp);
                data.setValue(KotlinResult.box(rsp));
                return true;
            }
        });
        // The LiveData goes back to the caller before any callback can fire, so it is empty at
        // first.
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Same flow as getUserKeyInfo, but asks for the visitor SMS text tied to an authorization id
     * and expects a StringRestResponse.
     */
    public final MutableLiveData<Result<StringRestResponse>> getVisitorSmsByAuthId(Context context, long authId) {
        final MutableLiveData<Result<StringRestResponse>> data = new MutableLiveData<>();
        GetVisitorByAuthIdCommand command = new GetVisitorByAuthIdCommand();
        // This command's field is named id, but it receives the same authorization id the caller
        // passed.
        command.setId(authId);
        GetVisitorSmsByAuthIdRequest request = new GetVisitorSmsByAuthIdRequest(context, command);
        request.setRestCallback(new RestCallback() {
            @Override
            public void onRestStateChanged(RestRequestBase base, RestRequestBase.RestState state) {
                if (state == null) {
                    return;
                }
                switch (state) {
                    case QUIT: {
                        NetHelper netHelper = TaltevoApp.getNetHelper();
                        if (!netHelper.isConnected()) {
                            Object result = ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1));
                            KotlinResult.constructor(result);
                            data.setValue(KotlinResult.box(result));
                            return;
                        }
                        Object result = ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3));
                        KotlinResult.constructor(result);
                        data.setValue(KotlinResult.box(result));
                        break;
                    }
                }
            }

            @Override
            public boolean onRestError(RestRequestBase base, int errorCode, String errorDescription) {
                Object result = ResultKt.createFailure(new HttpException(errorDescription, errorCode));
                KotlinResult.constructor(result);
                data.setValue(KotlinResult.box(result));
                return true;
            }

            @Override
            public boolean onRestComplete(RestRequestBase base, RestResponseBase rsp) {
                // Only a StringRestResponse counts as success here; TempAuthResultViewModel pulls
                // its response string out of it.
                if (rsp == null || !(rsp instanceof StringRestResponse)) {
                    return false;
                }
                KotlinResult.constructor(rsp);
                data.setValue(KotlinResult.box(rsp));
                return true;
            }
        });
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Lists the user's AES keys one page at a time. A non-null pageAnchor is sent as the page
     * anchor, and null leaves it unset.
     */
    public final MutableLiveData<Result<ListUserAuthRestResponse>> listAesUserKeyByUser(Context context, Long pageAnchor) {
        final MutableLiveData<Result<ListUserAuthRestResponse>> data = new MutableLiveData<>();
        ListAesUserKeyByUserCommand command = new ListAesUserKeyByUserCommand();
        // The page size is fixed here, so callers cannot ask for more than ten entries per call.
        command.setPageSize(10);
        // A null anchor leaves the command's field unset rather than sending any value.
        if (pageAnchor != null) {
            command.setPageAnchor(pageAnchor);
        }
        ListAesUserKeyByUserRequest request = new ListAesUserKeyByUserRequest(context, command);
        request.setRestCallback(new RestCallback() {
            @Override
            public void onRestStateChanged(RestRequestBase base, RestRequestBase.RestState state) {
                if (state == null) {
                    return;
                }
                switch (state) {
                    case QUIT: {
                        NetHelper netHelper = TaltevoApp.getNetHelper();
                        if (!netHelper.isConnected()) {
                            Object result = ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1));
                            KotlinResult.constructor(result);
                            data.setValue(KotlinResult.box(result));
                            return;
                        }
                        Object result = ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3));
                        KotlinResult.constructor(result);
                        data.setValue(KotlinResult.box(result));
                        break;
                    }
                }
            }

            @Override
            public boolean onRestError(RestRequestBase base, int errorCode, String errorDescription) {
                Object result = ResultKt.createFailure(new HttpException(errorDescription, errorCode));
                KotlinResult.constructor(result);
                data.setValue(KotlinResult.box(result));
                return true;
            }

            @Override
            public boolean onRestComplete(RestRequestBase base, RestResponseBase rsp) {
                // Success requires a ListUserAuthRestResponse even though the request lists AES
                // keys; any other response type is dropped.
                if (rsp == null || !(rsp instanceof ListUserAuthRestResponse)) {
                    return false;
                }
                KotlinResult.constructor(rsp);
                data.setValue(KotlinResult.box(rsp));
                return true;
            }
        });
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Requests the user's authorization list. The request is built from the context alone, with no
     * command, and the LiveData is typed only to the base response class.
     */
    public final MutableLiveData<Result<RestResponseBase>> listUserAuth(Context context) {
        final MutableLiveData<Result<RestResponseBase>> data = new MutableLiveData<>();
        ListUserAuthRequest request = new ListUserAuthRequest(context);
        request.setRestCallback(new RestCallback() {
            @Override
            public void onRestStateChanged(RestRequestBase base, RestRequestBase.RestState state) {
                if (state == null) {
                    return;
                }
                switch (state) {
                    case QUIT: {
                        NetHelper netHelper = TaltevoApp.getNetHelper();
                        if (!netHelper.isConnected()) {
                            Object result = ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1));
                            KotlinResult.constructor(result);
                            data.setValue(KotlinResult.box(result));
                            return;
                        }
                        Object result = ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3));
                        KotlinResult.constructor(result);
                        data.setValue(KotlinResult.box(result));
                        break;
                    }
                }
            }

            @Override
            public boolean onRestError(RestRequestBase base, int errorCode, String errorDescription) {
                Object result = ResultKt.createFailure(new HttpException(errorDescription, errorCode));
                KotlinResult.constructor(result);
                data.setValue(KotlinResult.box(result));
                return true;
            }

            @Override
            public boolean onRestComplete(RestRequestBase base, RestResponseBase rsp) {
                // Unlike the typed methods above, any non-null response is accepted, so observers
                // must cast it to the type they expect.
                if (rsp == null)
                    return false;
                KotlinResult.constructor(rsp);
                data.setValue(KotlinResult.box(rsp));
                return true;
            }
        });
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Saves the user's key ordering. authIdSortStr is passed through unchanged, so its format is
     * set by the caller and the server.
     */
    public final MutableLiveData<Result<RestResponseBase>> setTopKeyList(Context context, String authIdSortStr) {
        final MutableLiveData<Result<RestResponseBase>> data = new MutableLiveData<>();
        SetTopKeyListCommand command = new SetTopKeyListCommand();
        command.setAuthIdSortStr(authIdSortStr);
        // Namespace and user id are read from global config and the user cache when the call is
        // made, so they reflect whoever is signed in at that moment.
        BaseConfig baseConfig = TaltevoApp.getBaseConfig();
        command.setNamespaceId(baseConfig.getNamespace());
        command.setUserId(UserInfoCache.getUid());
        SetTopKeyListRequest request = new SetTopKeyListRequest(context, command);
        request.setRestCallback(new RestCallback() {
            @Override
            public void onRestStateChanged(RestRequestBase base, RestRequestBase.RestState state) {
                if (state == null) {
                    return;
                }
                switch (state) {
                    case QUIT: {
                        NetHelper netHelper = TaltevoApp.getNetHelper();
                        if (!netHelper.isConnected()) {
                            Object result = ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1));
                            KotlinResult.constructor(result);
                            data.setValue(KotlinResult.box(result));
                            return;
                        }
                        Object result = ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3));
                        KotlinResult.constructor(result);
                        data.setValue(KotlinResult.box(result));
                        break;
                    }
                }
            }

            @Override
            public boolean onRestError(RestRequestBase base, int errorCode, String errorDescription) {
                Object result = ResultKt.createFailure(new HttpException(errorDescription, errorCode));
                KotlinResult.constructor(result);
                data.setValue(KotlinResult.box(result));
                return true;
            }

            @Override
            public boolean onRestComplete(RestRequestBase base, RestResponseBase rsp) {
                // As in listUserAuth, any non-null response is reported as success.
                if (rsp == null)
                    return false;
                KotlinResult.constructor(rsp);
                data.setValue(KotlinResult.box(rsp));
                return true;
            }
        });
        // Queued like the other requests; its outcome reaches the caller only through the returned
        // LiveData.
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }
}
