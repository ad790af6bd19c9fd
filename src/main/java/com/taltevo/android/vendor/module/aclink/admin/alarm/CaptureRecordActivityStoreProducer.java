/*
 * Supplies ViewModelLazy with the activity's ViewModelStore, so the view model is scoped to that
 * activity.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CaptureRecordActivityStoreProducer extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final ComponentActivity activity;

    public CaptureRecordActivityStoreProducer(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    /**
     * Read when the view model is first requested, not at construction.
     */
    public final ViewModelStore invoke() {
        return this.activity.getViewModelStore();
    }
}
