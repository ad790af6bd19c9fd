package com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.taltevo.rest.StringRestResponse;

import f.o;

/**
 * Emits false until a result passes o.f(it.a()). It is true only when a response exists and its
 * error code equals 200.
 */
public final class DeleteResultFunction<I, O> implements Function {
    @Override
    public final LiveData apply(Object input) {
        o it = (o) input;
        MutableLiveData mutableLiveDataResult = new MutableLiveData(false);
        if(o.f(it.a())){
            Object obj = it.a();
            if(o.e(obj))
                obj=null;
            StringRestResponse response = (StringRestResponse) obj;
            // getErrorCode is null-checked first because comparing it to 200 unboxes it.
            mutableLiveDataResult.setValue(response != null && response.getErrorCode() != null && response.getErrorCode() == 200);
        }
        return mutableLiveDataResult;
    }
}
