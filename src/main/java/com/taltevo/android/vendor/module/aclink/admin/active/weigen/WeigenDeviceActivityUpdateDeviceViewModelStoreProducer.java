/*
 * Zero-argument function that ViewModelLazy calls to find the store holding UpdateDeviceViewModel.
 * Using the activity's own store ties that ViewModel's lifetime to this activity across
 * recreation.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the activity's ViewModel store.
 */
public final class WeigenDeviceActivityUpdateDeviceViewModelStoreProducer extends Lambda<ViewModelStore>
        implements Function0<ViewModelStore> {
    final ComponentActivity activity;

    @Override
    public final ViewModelStore invoke() {
        // Read at call time, not in the constructor, since the store is fetched only once the lazy
        // is first used.
        ViewModelStore viewModelStore = activity.getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "viewModelStore");
        return viewModelStore;
    }

    public WeigenDeviceActivityUpdateDeviceViewModelStoreProducer(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}
