/*
 * Issues the IC card REST calls: listing a card's door authorizations, listing the user's cards in
 * the current community, and syncing one card. Each outcome is reported through a new
 * MutableLiveData holding a Kotlin Result. Each method builds a command, attaches a RestCallback,
 * queues the request with RestRequestManager and returns the LiveData at once, so callers observe
 * it rather than wait. Failures become HttpException values whose status code is the server's
 * code, -1 when the device is offline or -3 when the request quit while connected. Only the card
 * list reads and writes CacheAccessControl, serving the cached list while its request runs and
 * when it fails.
 */
package com.taltevo.android.vendor.module.aclink.main.iccard;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.aclink.rest.aclink.ListDoorAccessCardAuthCommand;
import com.taltevo.aclink.rest.aclink.ListDoorAccessCardAuthRequest;
import com.taltevo.aclink.rest.aclink.ListDoorAccessCardAuthsRestResponse;
import com.taltevo.aclink.rest.aclink.ListDoorAccessCardCommand;
import com.taltevo.aclink.rest.aclink.ListDoorAccessCardsRequest;
import com.taltevo.aclink.rest.aclink.ListDoorAccessCardsRestResponse;
import com.taltevo.aclink.rest.aclink.SyncUserCardCommand;
import com.taltevo.aclink.rest.aclink.SyncUserCardRequest;
import com.taltevo.aclink.rest.aclink.SyncUserCardRestResponse;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.modual.address.standard.CommunityHelper;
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

public final class ICCardDataRepository {
    /**
     * Single shared instance; the class keeps no fields besides this, so every call works only on
     * its own LiveData.
     */
    public static final ICCardDataRepository INSTANCE = new ICCardDataRepository();

    private ICCardDataRepository() {
    }

    /**
     * Lists door authorizations for the given command; the LiveData gets a success for a typed
     * response, or a failure from onRestError or from the QUIT state.
     */
    public final MutableLiveData<Result<ListDoorAccessCardAuthsRestResponse>> listDoorAccessCardAuths(final Context context, ListDoorAccessCardAuthCommand cmd) {
        final MutableLiveData<Result<ListDoorAccessCardAuthsRestResponse>> data = new MutableLiveData<>();
        RestRequestBase request = new ListDoorAccessCardAuthRequest(context, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
                // A null or differently typed response leaves data unset and returns false, so
                // observers get nothing from this path.
                if (null != restResponseBase && restResponseBase instanceof ListDoorAccessCardAuthsRestResponse) {
                    data.setValue(KotlinResult.box(restResponseBase));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase restRequestBase, int i, String s) {
                // The server message and code go into HttpException, so observers can switch on
                // getStatusCode.
                data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(s, i))));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
                // Only QUIT produces a value; the connectivity check picks the code: -1 with the
                // no-network text when offline, otherwise -3 with the timeout text.
                switch (restState) {
                    case QUIT:
                        if (!TaltevoApp.getNetHelper().isConnected()) {
                            data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1))));
                        } else {
                            data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3))));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Lists the signed-in user's cards for the current community, with the cached list as
     * fallback. The cache is read once before the request, so every callback uses that snapshot,
     * not a response cached during this call.
     */
    public final MutableLiveData<Result<ListDoorAccessCardsRestResponse>> listDoorAccessCards(final Context context) {
        ListDoorAccessCardsRestResponse oldResponse = CacheAccessControl.loadICCardCache(context);
        final MutableLiveData<Result<ListDoorAccessCardsRestResponse>> data = new MutableLiveData<>();
        ListDoorAccessCardCommand cmd = new ListDoorAccessCardCommand();
        // Owner is the current community with type COMMUNITY; syncUserCard fills the same owner
        // pair.
        cmd.setUserId(UserInfoCache.getUid());
        cmd.setOwnerId(CommunityHelper.getCommunityId());
        cmd.setOwnerType(AclinkValueOwnerType.COMMUNITY.getCode());
        RestRequestBase request = new ListDoorAccessCardsRequest(context, cmd);
        // Final copy so the anonymous callback can capture the cache snapshot.
        final ListDoorAccessCardsRestResponse finalOldResponse = oldResponse;
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
                if (null != restResponseBase && restResponseBase instanceof ListDoorAccessCardsRestResponse) {
                    ListDoorAccessCardsRestResponse response = (ListDoorAccessCardsRestResponse) restResponseBase;
                    data.setValue(KotlinResult.box(response));
                    // Only a non-null body whose string form is not "{}" is cached, so an empty
                    // answer still reaches observers but does not overwrite an earlier cached
                    // list.
                    if (response.getResponse() != null && !Intrinsics.areEqual(response.getResponse().toString(), "{}")) {
                        CacheAccessControl.cacheICCardResponse(context, response);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase restRequestBase, int i, String s) {
                // With a cache that has a body, a server error is hidden and the cached list is
                // delivered as a success; only without one does the HttpException reach observers.
                if (finalOldResponse != null && finalOldResponse.getResponse() != null) {
                    data.setValue(KotlinResult.box(finalOldResponse));
                } else {
                    data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(s, i))));
                }
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
                switch (restState) {
                    // While the request runs the cached list is delivered at once, so the screen
                    // can fill before the network answers; a later typed response replaces it.
                    case RUNNING:
                        if (finalOldResponse != null && finalOldResponse.getResponse() != null) {
                            data.setValue(KotlinResult.box(finalOldResponse));
                        }
                        break;
                    case QUIT:
                        // On QUIT the cache again wins over the network failure; for example,
                        // offline with a cached list, observers get the list instead of the -1
                        // failure.
                        if (finalOldResponse != null && finalOldResponse.getResponse() != null) {
                            data.setValue(KotlinResult.box(finalOldResponse));
                        } else {
                            if (!TaltevoApp.getNetHelper().isConnected()) {
                                data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1))));
                            } else {
                                data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3))));
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }

    /**
     * Asks the server to sync the card with this cardId in the current community; no cache is used
     * and failures map to HttpException as in listDoorAccessCardAuths.
     */
    public final MutableLiveData<Result<SyncUserCardRestResponse>> syncUserCard(final Context context, final long cardId) {
        final MutableLiveData<Result<SyncUserCardRestResponse>> data = new MutableLiveData<Result<SyncUserCardRestResponse>>();
        SyncUserCardCommand cmd = new SyncUserCardCommand();
        cmd.setCardId(cardId);
        cmd.setOwnerId(CommunityHelper.getCommunityId());
        cmd.setOwnerType(AclinkValueOwnerType.COMMUNITY.getCode());
        RestRequestBase request = new SyncUserCardRequest(context, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase restRequestBase, RestResponseBase restResponseBase) {
                if (null != restResponseBase && restResponseBase instanceof SyncUserCardRestResponse) {
                    SyncUserCardRestResponse response = (SyncUserCardRestResponse) restResponseBase;
                    data.setValue(KotlinResult.box(response));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRestError(RestRequestBase restRequestBase, int i, String s) {
                data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(s, i))));
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {
                // As in the other methods, only QUIT is handled; RUNNING and other states set
                // nothing.
                switch (restState) {
                    case QUIT:
                        if (!TaltevoApp.getNetHelper().isConnected()) {
                            data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_no_network), -1))));
                        } else {
                            data.setValue(KotlinResult.box(ResultKt.createFailure(new HttpException(context.getString(R.string.load_overtime_network), -3))));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        RestRequestManager.addRequest(request.call(), this);
        return data;
    }
}
