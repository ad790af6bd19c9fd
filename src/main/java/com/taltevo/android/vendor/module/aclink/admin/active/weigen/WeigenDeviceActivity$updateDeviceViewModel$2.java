package com.taltevo.android.vendor.module.aclink.admin.active.weigen;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import f.d0.c.a;
import f.d0.d.l;
import f.d0.d.m;

/**
 * Supplies the activity's ViewModel store.
 */
public final class WeigenDeviceActivity$updateDeviceViewModel$2 extends m<ViewModelStore>
        implements a<ViewModelStore> {
    final ComponentActivity activity;

    /**
     * ViewModelLazy calls this on first access. The activity's own store scopes the view model to
     * it and keeps it across configuration changes.
     */
    @Override
    public final ViewModelStore invoke() {
        ViewModelStore viewModelStore = activity.getViewModelStore();
        l.a(viewModelStore, "viewModelStore");
        return viewModelStore;
    }

    public WeigenDeviceActivity$updateDeviceViewModel$2(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}
