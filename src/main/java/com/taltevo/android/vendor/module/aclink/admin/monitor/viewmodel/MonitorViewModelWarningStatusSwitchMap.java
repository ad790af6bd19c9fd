/*
 * Turns each warning-switch Result into a LiveData of the returned string. The LiveData is created
 * already holding "", so a failed request hands observers an empty string.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.taltevo.rest.StringRestResponse;

import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

/**
 * 将告警开关的请求结果转换为返回的字符串，请求失败时保持空字符串
 */
public final class MonitorViewModelWarningStatusSwitchMap<I, O> implements Function {
    @Override
    public final LiveData apply(Object respo) {
        Result<? extends StringRestResponse> it = (Result<? extends StringRestResponse>) respo;
        MutableLiveData<String> liveData = new MutableLiveData<>("");
        if (KotlinResult.isSuccess(KotlinResult.unbox(it))) {
            StringRestResponse response = KotlinResult.isFailure(KotlinResult.unbox(it)) ? null : (StringRestResponse) KotlinResult.unbox(it);
            String result = response == null ? null : response.getResponse();
            // A null response or null payload also becomes "", so observers never see null from
            // this function.
            if (result == null) {
                result = "";
            }
            // The value is set before returning, so it is delivered as soon as switchMap attaches
            // this LiveData.
            liveData.setValue(result);
        }
        return liveData;
    }
}
