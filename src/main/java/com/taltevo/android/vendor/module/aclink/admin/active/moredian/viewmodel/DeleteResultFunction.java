/*
 * Converts one delete response into a new Boolean LiveData for DeleteDeviceViewModel's switchMap
 * chain.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.taltevo.rest.StringRestResponse;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

/**
 * Emits false until a result passes KotlinResult.isSuccess(KotlinResult.unbox(it)). It is true only when a response exists and its
 * error code equals 200.
 */
public final class DeleteResultFunction<I, O> implements Function {
    @Override
    public final LiveData apply(Object input) {
        Result it = (Result) input;
        MutableLiveData mutableLiveDataResult = new MutableLiveData(false);
        if(KotlinResult.isSuccess(KotlinResult.unbox(it))){
            Object value = KotlinResult.unbox(it);
            // A failure-wrapped value is treated as a missing response, so it yields false.
            if(KotlinResult.isFailure(value))
                value=null;
            StringRestResponse response = (StringRestResponse) value;
            // The error code is boxed, so it is null-checked first: code 200 gives true, while 404
            // or null gives false.
            mutableLiveDataResult.setValue(response != null && response.getErrorCode() != null && response.getErrorCode() == 200);
        }
        return mutableLiveDataResult;
    }
}
