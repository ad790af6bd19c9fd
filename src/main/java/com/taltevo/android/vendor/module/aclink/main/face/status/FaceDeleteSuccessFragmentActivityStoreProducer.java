/*
 * Hands the host activity's ViewModelStore to FaceDeleteSuccessFragment's view model lazy, so the
 * view model would be shared at activity scope.
 */
package com.taltevo.android.vendor.module.aclink.main.face.status;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FaceDeleteSuccessFragmentActivityStoreProducer extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final Fragment fragment;

    public FaceDeleteSuccessFragmentActivityStoreProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    /**
     * Called when the lazy resolves; requireActivity throws IllegalStateException if the fragment
     * is detached.
     */
    @Override
    public final ViewModelStore invoke() {
        ComponentActivity requireActivity = this.fragment.requireActivity();
        return requireActivity.getViewModelStore();
    }
}
