/*
 * Converts a privilege-check Result into a LiveData holding a (granted, message) pair. The
 * LiveData starts out holding (false, ""), so any path that sets nothing leaves that pair. A
 * success yields the granted flag with an empty message, and failures are handled as the inner
 * comment describes.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.HttpException;
import com.taltevo.aclink.rest.aclink.CheckMonitorPrivilegeRestResponse;

import kotlin.Pair;
import kotlin.Result;
import com.taltevo.android.vendor.module.aclink.KotlinResult;

import timber.log.Timber;

/**
 * 将权限检查的结果转换为（是否有权限，错误信息），请求失败时记录日志
 */
public final class RealTimeViewModelMonitorPrivilegeSwitchMap<I, O> implements Function {
    @Override
    public final LiveData apply(Object respo) {
        Result<? extends CheckMonitorPrivilegeRestResponse> it = (Result<? extends CheckMonitorPrivilegeRestResponse>) respo;
        MutableLiveData<Pair<Boolean, String>> liveData = new MutableLiveData<>(new Pair(false, ""));
        if (KotlinResult.isSuccess(KotlinResult.unbox(it))) {
            CheckMonitorPrivilegeRestResponse response = KotlinResult.isFailure(KotlinResult.unbox(it)) ? null : (CheckMonitorPrivilegeRestResponse) KotlinResult.unbox(it);
            Boolean privilege = response == null ? null : response.getResponse();
            // A null response or null flag counts as not granted, so a success with no data gives
            // (false, "").
            if (privilege == null) {
                privilege = false;
            }
            liveData.setValue(new Pair(privilege, ""));
        } else {
            // Every failure is logged, but only an HttpException reaches observers, carrying its message or
            // "" when that is null. Other failures leave (false, "").
            Throwable throwable = KotlinResult.exceptionOrNull(KotlinResult.unbox(it));
            // Logs the failure message and its cause's message; Timber's format prints a missing
            // one as "null".
            Timber.i("%s, %s", throwable == null ? null : throwable.getMessage(), throwable == null ? null : throwable.getCause() == null ? null : throwable.getCause().getMessage());
            if (throwable != null && (throwable instanceof HttpException)) {
                liveData.setValue(new Pair(false, throwable.getMessage() == null ? "" : throwable.getMessage()));
            }
        }
        // Returned already holding its final value, so observers get it as soon as switchMap
        // attaches it.
        return liveData;
    }
}
