/*
 * Hands ViewModelLazy the factory for the DeleteDeviceViewModel in MoredianDeviceActivity, wrapped
 * as a no-argument Kotlin function that asks the activity for its default factory each time it is
 * invoked.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.moredian;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Supplies the activity's default ViewModel factory
public final class DeleteDeviceFactoryProducer extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    /**
     * Held so that invoke reads the factory when it runs, not when this object is built.
     */
    final ComponentActivity activity;

    public DeleteDeviceFactoryProducer(ComponentActivity componentActivity) {
        // Arity 0 tells the Kotlin Lambda base that invoke takes no arguments.
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        return this.activity.getDefaultViewModelProviderFactory();
    }
}
