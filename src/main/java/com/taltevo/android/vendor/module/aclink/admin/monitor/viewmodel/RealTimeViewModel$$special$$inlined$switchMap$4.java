package com.taltevo.android.vendor.module.aclink.admin.monitor.viewmodel;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.load.e_2;
import com.taltevo.aclink.rest.aclink.CheckMonitorPrivilegeRestResponse;

import f.n;
import f.o;

import timber.log.Timber;

/**
 * 将权限检查的结果转换为（是否有权限，错误信息），请求失败时记录日志
 */
public final class RealTimeViewModel$$special$$inlined$switchMap$4<I, O> implements Function {
    /**
     * The value starts as (false, ""). An accepted value maps a null flag to false and never
     * carries a message.
     */
    @Override
    public final LiveData apply(Object respo) {
        o<? extends CheckMonitorPrivilegeRestResponse> it = (o<? extends CheckMonitorPrivilegeRestResponse>) respo;
        MutableLiveData<n<Boolean, String>> liveData = new MutableLiveData<>(new n(false, ""));
        if (o.f(it.a())) {
            CheckMonitorPrivilegeRestResponse response = o.e((Object) it.a()) ? null : (CheckMonitorPrivilegeRestResponse) it.a();
            Boolean privilege = response == null ? null : response.getResponse();
            if (privilege == null) {
                privilege = false;
            }
            liveData.setValue(new n(privilege, ""));
        } else {
            // Every failure is logged, but only an e_2 reaches observers, carrying its message or
            // "" when that is null. Other failures leave (false, "").
            Throwable throwable = o.c((Object) it.a());
            Timber.i("%s, %s", throwable == null ? null : throwable.getMessage(), throwable == null ? null : throwable.getCause() == null ? null : throwable.getCause().getMessage());
            if (throwable != null && (throwable instanceof e_2)) {
                liveData.setValue(new n(false, throwable.getMessage() == null ? "" : throwable.getMessage()));
            }
        }
        return liveData;
    }
}
