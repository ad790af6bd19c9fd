/*
 * Bridges the status chain in MonitorViewModel to the repository: each posted status byte becomes
 * a switchExceptionWarning request for the stored Application, and switchMap then follows the
 * LiveData that request returns.
 */
package com.taltevo.android.vendor.module.aclink.admin.monitor.viewmodel;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import com.taltevo.android.vendor.module.aclink.admin.monitor.repository.MonitorDataRepository;

/**
 * 按状态切换异常告警
 */
public final class MonitorViewModelWarningStatusResponseSwitchMap<I, O> implements Function {
    /**
     * Held for the life of the function, so every request uses the same Application.
     */
    final Application application;

    @Override
    public final LiveData apply(Object it) {
        Byte it2 = (Byte) it;
        MonitorDataRepository thisLiveData = MonitorDataRepository.INSTANCE;
        return thisLiveData.switchExceptionWarning(application, it2);
    }

    public MonitorViewModelWarningStatusResponseSwitchMap(Application application) {
        this.application = application;
    }
}
