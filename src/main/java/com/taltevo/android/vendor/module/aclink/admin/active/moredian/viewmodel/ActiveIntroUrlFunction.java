/*
 * Turns one repository result into a new LiveData holding the intro URL text, for use as a
 * switchMap transform. Because each call builds its own LiveData, observers get a fresh value for
 * every emitted result.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.taltevo.rest.StringRestResponse;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

/**
 * Maps a repository result to a LiveData of the URL string. It starts at "" and changes only when
 * KotlinResult.isSuccess(KotlinResult.unbox(it)) holds.
 */
public final class ActiveIntroUrlFunction<I, O> implements Function {
    @Override
    public final LiveData apply(Object input) {
        Result it = (Result) input;
        MutableLiveData formMutableLiveData = new MutableLiveData("");
        if(KotlinResult.isSuccess(KotlinResult.unbox(it))){
            Object value = KotlinResult.unbox(it);
            // This second check turns a failure-wrapped value into null, and the null-response
            // path below then turns that into an empty string.
            if(KotlinResult.isFailure(value))
                value=null;
            StringRestResponse response = (StringRestResponse) value;
            String res = response != null ? response.getResponse() : null;
            if(res == null) res = "";
            formMutableLiveData.setValue(res);
        }
        return formMutableLiveData;
    }
}
