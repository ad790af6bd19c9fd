package com.taltevo.android.vendor.module.aclink.main.password.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.e_2;
import com.taltevo.aclink.rest.aclink.DoorAuthDTO;
import com.taltevo.aclink.rest.aclink.ListDoorAccessPasswordsResponse;
import com.taltevo.aclink.rest.aclink.ListDoorAccessPasswordsRestResponse;

import f.d0.d.l;
import f.o;
import f.p;

import java.util.ArrayList;
import java.util.Collection;

import timber.log.Timber;

/**
 * Flattens a password response into one list, with top keys first, each marked "top", then regular
 * keys.
 */
public final class ParsePasswordsFunction<I, O> implements Function {

    @Override
    public final LiveData<o<ArrayList<DoorAuthDTO>>> apply(Object obj) {
        o<ListDoorAccessPasswordsRestResponse> it = (o<ListDoorAccessPasswordsRestResponse>) obj;
        o.a companion = o.b;
        ArrayList emptyList = new ArrayList(0);
        o.b(emptyList);
        o<ArrayList<DoorAuthDTO>> emptyResult = o.a(emptyList);
        // Starts with the empty list, wrapped the same way as the success path, so a null or "{}"
        // response still gives observers an empty list.
        final MutableLiveData<o<ArrayList<DoorAuthDTO>>> result = new MutableLiveData<>(emptyResult);
        if (o.f(it.a())) {
            Object value = it.a();
            if (o.e(value)) {
                value = null;
            }
            ListDoorAccessPasswordsRestResponse restResponse = (ListDoorAccessPasswordsRestResponse) value;
            if (restResponse != null) {
                // A response that prints as "{}" counts as empty, the same as null.
                if (restResponse.getResponse() == null || l.a(restResponse.getResponse().toString(), (Object) "{}")) {
                    restResponse = null;
                }
                if (restResponse != null) {
                    final ArrayList doorAuths = new ArrayList();
                    ListDoorAccessPasswordsResponse response = restResponse.getResponse();
                    l.b(response, "resp.response");

                    Collection<DoorAuthDTO> topKeys = restResponse.getResponse().getTopKeys();
                    // Logs true when there are no top keys.
                    Timber.i(String.valueOf(topKeys == null || topKeys.isEmpty()));

                    if (!(restResponse.getResponse().getTopKeys() == null
                            || restResponse.getResponse().getTopKeys().isEmpty())) {
                        for (DoorAuthDTO doorAuthDTO : restResponse.getResponse().getTopKeys()) {
                            l.b(doorAuthDTO, "_it");
                            // The adapter reads this marker to hide the tag container. The DTOs
                            // are changed in place.
                            doorAuthDTO.setDescription("top");
                        }
                        // A key present in both lists is added twice, since nothing removes
                        // duplicates.
                        doorAuths.addAll(restResponse.getResponse().getTopKeys());
                    }

                    Collection<DoorAuthDTO> keys = restResponse.getResponse().getKeys();
                    Timber.i(String.valueOf(keys == null || keys.isEmpty()));

                    if (!(restResponse.getResponse().getKeys() == null
                            || restResponse.getResponse().getKeys().isEmpty())) {
                        doorAuths.addAll(restResponse.getResponse().getKeys());
                    }

                    o.a successCompanion = o.b;
                    o.b(doorAuths);
                    result.setValue(o.a(doorAuths));
                }
            }
        } else {
            o.a failureCompanion = o.b;
            Throwable error = o.c(it.a());
            // When no throwable is available, a fallback built with -1 stands in, so a failure
            // always carries a non-null cause.
            Object failure = p.a(error == null ? new e_2(-1) : error);
            o.b(failure);
            result.setValue(o.a(failure));
        }
        return result;
    }
}
