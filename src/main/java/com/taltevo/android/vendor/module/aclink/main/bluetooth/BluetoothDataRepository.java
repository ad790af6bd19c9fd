/*
 * Fetches the user's Bluetooth key list and publishes it through a LiveData of Kotlin Result,
 * falling back to a locally cached response. The cache is read once before the request is sent.
 * While the request runs, on error and on quit, the cached response is posted if it has a body;
 * otherwise the error and quit paths post an HttpException failure. A successful response is
 * posted, then saved to the cache, or the cache is cleared if the body is empty. All callbacks
 * post to one LiveData, so an observer may get the cached list first and the fresh one later.
 */
package com.taltevo.android.vendor.module.aclink.main.bluetooth;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.ListAesUserKeyByUserCommand;
import com.taltevo.aclink.rest.aclink.ListAesUserKeyRequest;
import com.taltevo.aclink.rest.aclink.ListAesUserKeyRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

public final class BluetoothDataRepository {

    /**
     * Singleton instance; the private constructor blocks other instances.
     */
    public static final BluetoothDataRepository INSTANCE = new BluetoothDataRepository();

    private BluetoothDataRepository() {

    }

    /** 获取用户的蓝牙钥匙列表，带有缓存 */
    public final MutableLiveData<Result<ListAesUserKeyRestResponse>> listAesUserKeyByUser(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The snapshot is taken before sending, so every callback of this request falls back to
        // the cache as it was at call time, even after a success rewrites the stored cache.
        ListAesUserKeyRestResponse cachedResponse = CacheAccessControl.loadCacheBluetoothRestResponseBase(context);
        final MutableLiveData<Result<ListAesUserKeyRestResponse>> data = new MutableLiveData<>();
        ListAesUserKeyByUserCommand cmd = new ListAesUserKeyByUserCommand();
        // Asks for up to 300 keys in a single request; no further pages are fetched.
        cmd.setPageSize(300);
        final ListAesUserKeyRequest request = new ListAesUserKeyRequest(context, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                // A null response or one of another type returns false and posts nothing.
                if (null != response && response instanceof ListAesUserKeyRestResponse) {
                    Result.Companion companion = Result.Companion;
                    KotlinResult.constructor(response);
                    // The fresh response is posted before the cache is updated, so observers see
                    // it whether the cache is then written or cleared.
                    data.setValue(KotlinResult.box(response));
                    ListAesUserKeyRestResponse restResponse = (ListAesUserKeyRestResponse) response;
                    // A body whose string form is "{}" counts as empty. In that case the stored
                    // cache is cleared instead of overwritten, so later calls will not fall back
                    // to stale keys.
                    if (null != restResponse.getResponse() && !Intrinsics.areEqual(restResponse.getResponse().toString(), "{}")) {
                        CacheAccessControl.cacheBluetoothResponse(context, restResponse);
                    } else {
                        CacheAccessControl.clearBluetoothResponse();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errCode, String errDesc) {
                Intrinsics.checkParameterIsNotNull(request, "request");
                Intrinsics.checkParameterIsNotNull(errDesc, "errDesc");
                // If there is a usable cache, the cached list is reported as success and errCode
                // and errDesc are dropped. Otherwise the failure carries them inside an
                // HttpException.
                if (null != cachedResponse && null != cachedResponse.getResponse()) {
                    Result.Companion companion = Result.Companion;
                    ListAesUserKeyRestResponse restResponse = cachedResponse;
                    KotlinResult.constructor(restResponse);
                    data.setValue(KotlinResult.box(restResponse));
                } else {
                    Result.Companion companion = Result.Companion;
                    Object failure = ResultKt.createFailure(new HttpException(errDesc, errCode));
                    KotlinResult.constructor(failure);
                    data.setValue(KotlinResult.box(failure));
                }
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                Intrinsics.checkParameterIsNotNull(request, "request");
                Intrinsics.checkParameterIsNotNull(state, "state");
                switch (state) {
                    case RUNNING:
                        // RUNNING posts the cached list at once, so keys can show before the
                        // network answers. With no cache, nothing is posted and observers wait.
                        if (null != cachedResponse && null != cachedResponse.getResponse()) {
                            Result.Companion companion = Result.Companion;
                            ListAesUserKeyRestResponse restResponse = cachedResponse;
                            KotlinResult.constructor(restResponse);
                            data.setValue(KotlinResult.box(restResponse));
                        }
                        break;
                    case QUIT:
                        // On QUIT with a cache, the cached list is posted. Without one, the
                        // failure code is -1 when NetHelper reports no connection and -3 when it
                        // is connected, each paired with its own string resource.
                        if (null != cachedResponse && null != cachedResponse.getResponse()) {
                            Result.Companion companion = Result.Companion;
                            ListAesUserKeyRestResponse restResponse = cachedResponse;
                            KotlinResult.constructor(restResponse);
                            data.setValue(KotlinResult.box(restResponse));
                        } else {
                            NetHelper netHelper = TaltevoApp.getNetHelper();
                            Intrinsics.checkExpressionValueIsNotNull(netHelper, "TaltevoApp.getNetHelper()");
                            if (!netHelper.isConnected()) {
                                Result.Companion companion = Result.Companion;
                                Object failure = ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1));
                                KotlinResult.constructor(failure);
                                data.setValue(KotlinResult.box(failure));
                                break;
                            } else {
                                Result.Companion companion = Result.Companion;
                                Object failure = ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3));
                                KotlinResult.constructor(failure);
                                data.setValue(KotlinResult.box(failure));
                                break;
                            }
                        }
                    default:
                        break;
                }
            }

        });
        // The request is queued with the repository as its tag, and the LiveData is returned at
        // once for the callbacks to fill in later.
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

}
