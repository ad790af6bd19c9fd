/*
 * Hands the host activity's default ViewModelProvider.Factory to FaceDeleteSuccessFragment's view
 * model lazy, so FaceViewModel is built as the activity builds it.
 */
package com.taltevo.android.vendor.module.aclink.main.face.status;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FaceDeleteSuccessFragmentActivityFactoryProducer extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    final Fragment fragment;

    public FaceDeleteSuccessFragmentActivityFactoryProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    /**
     * Called when the lazy resolves; requireActivity throws IllegalStateException if the fragment
     * is not attached then.
     */
    @Override
    public final ViewModelProvider.Factory invoke() {
        ComponentActivity requireActivity = this.fragment.requireActivity();
        return requireActivity.getDefaultViewModelProviderFactory();
    }
}
