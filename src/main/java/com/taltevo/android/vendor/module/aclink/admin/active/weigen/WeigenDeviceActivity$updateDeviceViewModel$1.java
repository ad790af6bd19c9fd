package com.taltevo.android.vendor.module.aclink.admin.active.weigen;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import f.d0.c.a;
import f.d0.d.l;
import f.d0.d.m;

/**
 * Supplies the activity's default ViewModel factory.
 */
public final class WeigenDeviceActivity$updateDeviceViewModel$1 extends m<ViewModelProvider.Factory>
        implements a<ViewModelProvider.Factory> {
    final ComponentActivity activity;

    /**
     * ViewModelLazy calls this on first access. The activity's default factory builds
     * UpdateDeviceViewModel, so no custom factory is needed here.
     */
    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelProvider.Factory defaultViewModelProviderFactory = activity.getDefaultViewModelProviderFactory();
        l.a(defaultViewModelProviderFactory, "defaultViewModelProviderFactory");
        return defaultViewModelProviderFactory;
    }

    public WeigenDeviceActivity$updateDeviceViewModel$1(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}
