/*
 * Supplies the ViewModelStore for FaceUploadedFragment's face view model from the hosting
 * activity, so that view model lives as long as the activity and not the fragment.
 */
package com.taltevo.android.vendor.module.aclink.main.face.status;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FaceUploadedFragmentActivityStoreProducer extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final Fragment fragment;

    @Override
    public final ViewModelStore invoke() {
        // requireActivity throws IllegalStateException when the fragment is not attached at call
        // time.
        ComponentActivity requireActivity = this.fragment.requireActivity();
        return requireActivity.getViewModelStore();
    }

    public FaceUploadedFragmentActivityStoreProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
