/*
 * Supplies ViewModelLazy with the activity's default ViewModelProvider.Factory, read only when the
 * view model is first needed.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CaptureRecordActivityFactoryProducer extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    final ComponentActivity activity;

    public CaptureRecordActivityFactoryProducer(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    /**
     * Called lazily, so the activity must already be attached to its application by then.
     */
    public final ViewModelProvider.Factory invoke() {
        return this.activity.getDefaultViewModelProviderFactory();
    }
}
