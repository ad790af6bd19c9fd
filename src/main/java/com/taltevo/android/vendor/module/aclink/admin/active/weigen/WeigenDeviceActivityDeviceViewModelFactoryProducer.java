/*
 * Zero-argument function that ViewModelLazy calls to get the factory for DeviceViewModel. It
 * returns the held activity's default factory, so that ViewModel is built as if requested with no
 * custom factory.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.weigen;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the activity's default ViewModel factory.
 */
public final class WeigenDeviceActivityDeviceViewModelFactoryProducer extends Lambda<ViewModelProvider.Factory>
        implements Function0<ViewModelProvider.Factory> {
    final ComponentActivity activity;

    @Override
    public final ViewModelProvider.Factory invoke() {
        // Runs only on first access to the ViewModel; the not-null check throws rather than
        // returning null.
        ViewModelProvider.Factory defaultViewModelProviderFactory = activity.getDefaultViewModelProviderFactory();
        Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory, "defaultViewModelProviderFactory");
        return defaultViewModelProviderFactory;
    }

    public WeigenDeviceActivityDeviceViewModelFactoryProducer(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}
