/*
 * A switchMap step that turns one raw password-list result into a LiveData holding one flat list
 * of door-auth entries. Pinned entries come first and are marked with the description "top", the
 * marker the list adapter reads. Regular keys follow. A success with no usable body yields an
 * empty list. A failure carries its exception forward, or an HttpException(-1) when the result
 * holds none.
 */
package com.taltevo.android.vendor.module.aclink.main.password.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.DoorAuthDTO;
import com.taltevo.aclink.rest.aclink.ListDoorAccessPasswordsResponse;
import com.taltevo.aclink.rest.aclink.ListDoorAccessPasswordsRestResponse;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;
import kotlin.ResultKt;

import java.util.ArrayList;
import java.util.Collection;

import timber.log.Timber;

public final class ParsePasswordsFunction<I, O> implements Function {

    @Override
    public final LiveData<Result<ArrayList<DoorAuthDTO>>> apply(Object obj) {
        Result<ListDoorAccessPasswordsRestResponse> it = (Result<ListDoorAccessPasswordsRestResponse>) obj;
        Result.Companion companion = Result.Companion;
        ArrayList emptyList = new ArrayList(0);
        KotlinResult.constructor(emptyList);
        Result<ArrayList<DoorAuthDTO>> emptyResult = KotlinResult.box(emptyList);
        // Starts as a successful empty list, so a null response, a null body or a "{}" body all
        // reach observers as an empty list rather than as an error.
        final MutableLiveData<Result<ArrayList<DoorAuthDTO>>> result = new MutableLiveData<>(emptyResult);
        if (KotlinResult.isSuccess(KotlinResult.unbox(it))) {
            Object value = KotlinResult.unbox(it);
            if (KotlinResult.isFailure(value)) {
                value = null;
            }
            ListDoorAccessPasswordsRestResponse restResponse = (ListDoorAccessPasswordsRestResponse) value;
            if (restResponse != null) {
                // A body whose string form is "{}" is treated the same as a missing one.
                if (restResponse.getResponse() == null || Intrinsics.areEqual(restResponse.getResponse().toString(), (Object) "{}")) {
                    restResponse = null;
                }
                if (restResponse != null) {
                    final ArrayList doorAuths = new ArrayList();
                    ListDoorAccessPasswordsResponse response = restResponse.getResponse();
                    Intrinsics.checkExpressionValueIsNotNull(response, "resp.response");

                    Collection<DoorAuthDTO> topKeys = restResponse.getResponse().getTopKeys();
                    // Logs only whether the pinned list is empty.
                    Timber.i(String.valueOf(topKeys == null || topKeys.isEmpty()));

                    if (!(restResponse.getResponse().getTopKeys() == null
                            || restResponse.getResponse().getTopKeys().isEmpty())) {
                        for (DoorAuthDTO doorAuthDTO : restResponse.getResponse().getTopKeys()) {
                            Intrinsics.checkExpressionValueIsNotNull(doorAuthDTO, "_it");
                            // Mutates the DTOs in place. For example, topKeys [A, B] and keys [C]
                            // give [A, B, C], with A and B described "top" and C unchanged.
                            doorAuthDTO.setDescription("top");
                        }
                        doorAuths.addAll(restResponse.getResponse().getTopKeys());
                    }

                    Collection<DoorAuthDTO> keys = restResponse.getResponse().getKeys();
                    Timber.i(String.valueOf(keys == null || keys.isEmpty()));

                    if (!(restResponse.getResponse().getKeys() == null
                            || restResponse.getResponse().getKeys().isEmpty())) {
                        doorAuths.addAll(restResponse.getResponse().getKeys());
                    }

                    Result.Companion successCompanion = Result.Companion;
                    KotlinResult.constructor(doorAuths);
                    result.setValue(KotlinResult.box(doorAuths));
                }
            }
        } else {
            Result.Companion failureCompanion = Result.Companion;
            Throwable error = KotlinResult.exceptionOrNull(KotlinResult.unbox(it));
            // A failure without a throwable still reaches observers as a failure, through a
            // substitute exception.
            Object failure = ResultKt.createFailure(error == null ? new HttpException(-1) : error);
            KotlinResult.constructor(failure);
            result.setValue(KotlinResult.box(failure));
        }
        return result;
    }
}
