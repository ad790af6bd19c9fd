package com.taltevo.android.vendor.module.aclink.admin.active.moredian.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.taltevo.aclink.rest.aclink.DoorAccessDTO;
import com.taltevo.aclink.rest.aclink.GetDoorAccessAdminInfoRestResponse;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

/**
 * Unwraps a repository result into its DoorAccessDTO. The LiveData starts at null and stays null
 * when KotlinResult.isSuccess(KotlinResult.unbox(it)) is false or the response or its body is missing.
 */
public final class DeviceInfoFunction<I, O> implements Function {
    @Override
    public final LiveData apply(Object input) {
        Result it = (Result) input;
        MutableLiveData deviceMutableLiveData = new MutableLiveData(null);
        if(KotlinResult.isSuccess(KotlinResult.unbox(it))){
            Object value = KotlinResult.unbox(it);
            if(KotlinResult.isFailure(value))
                value=null;
            GetDoorAccessAdminInfoRestResponse response = (GetDoorAccessAdminInfoRestResponse) value;
            DoorAccessDTO res = response != null ? response.getResponse() : null;
            deviceMutableLiveData.setValue(res);
        }
        return deviceMutableLiveData;
    }
}
