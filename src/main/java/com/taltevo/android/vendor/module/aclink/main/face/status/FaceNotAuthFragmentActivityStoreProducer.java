/*
 * Hands the host activity's ViewModelStore to FaceNotAuthFragment's view model lazy, making the
 * view model activity-scoped.
 */
package com.taltevo.android.vendor.module.aclink.main.face.status;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FaceNotAuthFragmentActivityStoreProducer extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final Fragment fragment;

    public FaceNotAuthFragmentActivityStoreProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    /**
     * Called on first resolution; requireActivity throws IllegalStateException if the fragment is
     * detached.
     */
    @Override
    public final ViewModelStore invoke() {
        ComponentActivity requireActivity = this.fragment.requireActivity();
        return requireActivity.getViewModelStore();
    }
}
