/*
 * Fetches door-access QR keys and user key info over REST and hands each result to the UI through
 * a LiveData holding a Kotlin Result. Each method creates a fresh MutableLiveData and attaches a
 * callback that writes successes or HttpException failures into it. It then queues the request and
 * returns the LiveData at once, so the value arrives later. For QR keys, a first-page request (no
 * page anchor) reads the cached response first. That snapshot is shown while the request runs and
 * on error or quit, and a successful first page refreshes or clears the cache. User key info has
 * no cache.
 */
package com.taltevo.android.vendor.module.aclink.main.qrcode;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoCommand;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoRequest;
import com.taltevo.aclink.rest.aclink.GetUserKeyInfoRestResponse;
import com.taltevo.aclink.rest.aclink.ListDoorAccessQRKeyNewCommand;
import com.taltevo.aclink.rest.aclink.ListDoorAccessQRKeyNewRequest;
import com.taltevo.aclink.rest.aclink.ListDoorAccessQRKeyNewRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.ResultKt;

/**
 * Stateless singleton: all state lives in the per-call LiveData and callbacks, so INSTANCE can
 * serve concurrent callers.
 */
public final class QRCodeDataRepository {

    public static final QRCodeDataRepository INSTANCE = new QRCodeDataRepository();

    private QRCodeDataRepository(){

    }

    /**
     * A null command is treated like a first-page request, because every pageAnchor lookup falls
     * back to null. Observers may see several values per call: cached data, then the server result
     * or a failure.
     */
    public final MutableLiveData<Result<ListDoorAccessQRKeyNewRestResponse>> listDoorAccessQRKeyNew(Context context, ListDoorAccessQRKeyNewCommand command) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The cache is read once, before the request is built, and every callback below shows this
        // snapshot. A newer cache written on success does not replace it within this call.
        ListDoorAccessQRKeyNewRestResponse response = CacheAccessControl.loadCacheQRRestResponseBase(context);
        MutableLiveData<Result<ListDoorAccessQRKeyNewRestResponse>> data = new MutableLiveData<>();
        ListDoorAccessQRKeyNewRequest request = new ListDoorAccessQRKeyNewRequest(context, command);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase rrb) {
                // Any other response type returns false and leaves the LiveData untouched by this
                // callback.
                if(rrb != null && rrb instanceof ListDoorAccessQRKeyNewRestResponse){
                    Result.Companion companion = Result.Companion;
                    Object o1 = KotlinResult.constructor(rrb);
                    // Every matching response is published, whether first page or later page,
                    // before any caching decision.
                    data.setValue(KotlinResult.box(o1));
                    //没有下拉分页，那么就缓存
                    Long pageAnchor = command != null ? command.getPageAnchor() : null;
                    // Only first pages are cached, so the cache always mirrors page one. For
                    // example, a command with pageAnchor 20 publishes its page but skips the cache
                    // block.
                    if (pageAnchor == null) {
                        ListDoorAccessQRKeyNewRestResponse listDoorAccessQRKeyNewRestResponse = (ListDoorAccessQRKeyNewRestResponse) rrb;
                        // A non-null response whose string form is exactly "{}" counts as empty:
                        // it is not cached and falls through to the clear below.
                        if (listDoorAccessQRKeyNewRestResponse.getResponse() != null && !Intrinsics.areEqual(listDoorAccessQRKeyNewRestResponse.getResponse().toString(), "{}")) {
                            CacheAccessControl.cacheQRResponse(context, (ListDoorAccessQRKeyNewRestResponse) rrb);
                            return true;
                        }
                    }
                    // Reached for any paged response and for an empty first page; only the empty
                    // first page clears the cached QR keys.
                    if (pageAnchor == null) {
                        CacheAccessControl.clearQRResponse();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errDesc) {
                Intrinsics.checkParameterIsNotNull(request, "request");
                Intrinsics.checkParameterIsNotNull(errDesc, "errDesc");
                // For a first page with usable cached data, the error is hidden and the snapshot
                // is shown instead. Paged requests, or an empty cache, get a failure carrying the
                // server's code and description.
                Long pageAnchor = (command != null ? command.getPageAnchor() : null);
                if (pageAnchor == null) {
                    //只有在缓存有数据的时候页面才展示
                    if (response != null && response.getResponse() != null) {
                        Result.Companion companion = Result.Companion;
                        Object o1 = KotlinResult.constructor(response);
                        data.setValue(KotlinResult.box(o1));
                        return true;
                    }
                }
                Result.Companion companion = Result.Companion;
                // createFailure wraps the exception so observers receive a failed Result rather
                // than a response object.
                Object o1 = KotlinResult.constructor(ResultKt.createFailure(new HttpException(errDesc, errorCode)));
                data.setValue(KotlinResult.box(o1));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                Intrinsics.checkParameterIsNotNull(request, "request");
                Intrinsics.checkParameterIsNotNull(state, "state");
                switch (state){
                    // Showing the cache while the request is RUNNING gives the screen content
                    // immediately. A later success or failure callback overwrites this value,
                    // since LiveData keeps only the latest one.
                    case RUNNING:{
                        //没下拉时先显示缓存的数据
                        Long pageAnchor = (command != null ? command.getPageAnchor() : null);
                        if (pageAnchor == null) {
                            if (response != null && response.getResponse() != null) {
                                Result.Companion companion = Result.Companion;
                                Object o1 = KotlinResult.constructor(response);
                                data.setValue(KotlinResult.box(o1));
                            }
                        }
                        break;
                    }
                    // On QUIT, a usable cached first page again wins. Otherwise a failure is built
                    // from the device's current connectivity.
                    case QUIT:{
                        //没下拉刷新，优先展示缓存的数据
                        Long pageAnchor = (command != null ? command.getPageAnchor() : null);
                        if (pageAnchor == null) {
                            if (response != null && response.getResponse() != null) {
                                Result.Companion companion = Result.Companion;
                                Object o1 = KotlinResult.constructor(response);
                                data.setValue(KotlinResult.box(o1));
                                break;
                            }
                        }
                        Object o1;
                        // Code -1 pairs with the no-network message and -3 with the timeout
                        // message. For example, quitting while connected yields code -3.
                        if(!TaltevoApp.getNetHelper().isConnected()){
                            Result.Companion companion = Result.Companion;
                            o1 = KotlinResult.constructor(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1)));
                        }else {
                            Result.Companion companion = Result.Companion;
                            o1 = KotlinResult.constructor(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3)));
                        }
                        // setValue may only be called on the main thread, so this is the thread
                        // these callbacks must run on.
                        data.setValue(KotlinResult.box(o1));
                        break;
                    }
                }
            }
        });
        // The callback is attached before the request is handed to the manager, together with this
        // repository instance.
        RestRequestManager.addRequest(request.call(),this);
        return data;
    }

    /**
     * Same LiveData pattern as the QR key list, but cmd must be non-null and nothing is cached or
     * replayed.
     */
    public final MutableLiveData<Result<GetUserKeyInfoRestResponse>> getUserKeyInfo(Context context, GetUserKeyInfoCommand cmd) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(cmd, "cmd");
        MutableLiveData<Result<GetUserKeyInfoRestResponse>> data = new MutableLiveData<>();
        GetUserKeyInfoRequest request = new GetUserKeyInfoRequest(context, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase rrb) {
                // Non-matching responses return false and publish nothing.
                if(rrb != null && rrb instanceof GetUserKeyInfoRestResponse){
                    Result.Companion companion = Result.Companion;
                    Object o1 = KotlinResult.constructor(rrb);
                    data.setValue(KotlinResult.box(o1));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errDesc) {
                Intrinsics.checkParameterIsNotNull(request, "request");
                Intrinsics.checkParameterIsNotNull(errDesc, "errDesc");
                Result.Companion companion = Result.Companion;
                Object o1 = KotlinResult.constructor(ResultKt.createFailure(new HttpException(errDesc, errorCode)));
                data.setValue(KotlinResult.box(o1));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                Intrinsics.checkParameterIsNotNull(request, "request");
                Intrinsics.checkParameterIsNotNull(state, "state");
                switch (state) {
                    // QUIT is the only state handled here, and without a cache it always produces
                    // a failure: -1 when offline, -3 otherwise. RUNNING and other states leave the
                    // LiveData unchanged.
                    case QUIT: {
                        Object o1;
                        if (!TaltevoApp.getNetHelper().isConnected()) {
                            Result.Companion companion = Result.Companion;
                            o1 = KotlinResult.constructor(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1)));
                        } else {
                            Result.Companion companion = Result.Companion;
                            o1 = KotlinResult.constructor(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3)));
                        }
                        data.setValue(KotlinResult.box(o1));
                    }
                }
            }
        });
        RestRequestManager.addRequest(request.call(),this);
        return data;
    }
}
