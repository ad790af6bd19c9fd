/*
 * Hands the host activity's ViewModelStore to FaceDeleteFailFragment's view model lazy, making the
 * view model activity-scoped.
 */
package com.taltevo.android.vendor.module.aclink.main.face.status;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FaceDeleteFailFragmentActivityStoreProducer extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final Fragment fragment;

    public FaceDeleteFailFragmentActivityStoreProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    /**
     * Runs on first resolution; requireActivity throws IllegalStateException if the fragment is
     * detached at that moment.
     */
    @Override
    public final ViewModelStore invoke() {
        ComponentActivity requireActivity = this.fragment.requireActivity();
        return requireActivity.getViewModelStore();
    }
}
