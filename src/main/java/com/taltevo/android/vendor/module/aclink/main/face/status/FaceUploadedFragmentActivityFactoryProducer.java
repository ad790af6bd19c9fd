/*
 * Supplies the ViewModelProvider.Factory for FaceUploadedFragment's face view model by returning
 * the hosting activity's default factory, fetched only when that lazy value is first read.
 */
package com.taltevo.android.vendor.module.aclink.main.face.status;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FaceUploadedFragmentActivityFactoryProducer extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    final Fragment fragment;

    @Override
    public final ViewModelProvider.Factory invoke() {
        // requireActivity throws IllegalStateException if the fragment is not attached when the
        // lazy value is first read.
        ComponentActivity requireActivity = this.fragment.requireActivity();
        return requireActivity.getDefaultViewModelProviderFactory();
    }

    public FaceUploadedFragmentActivityFactoryProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
