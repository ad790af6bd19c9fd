/*
 * Hands ViewModelLazy the store that holds the DeleteDeviceViewModel in MoredianDeviceActivity,
 * read from the activity at invoke time.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Supplies the activity's ViewModel store
public final class DeleteDeviceStoreProducer extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final ComponentActivity activity;

    public DeleteDeviceStoreProducer(ComponentActivity componentActivity) {
        // Arity 0 tells the Lambda base that invoke takes no arguments.
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public final ViewModelStore invoke() {
        return this.activity.getViewModelStore();
    }
}
