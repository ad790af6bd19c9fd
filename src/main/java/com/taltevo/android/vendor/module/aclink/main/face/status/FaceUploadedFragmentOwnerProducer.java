/*
 * Returns the fragment it was built with, serving as the owner source that
 * FaceUploadedFragmentStoreProducer turns into a ViewModelStore.
 */
package com.taltevo.android.vendor.module.aclink.main.face.status;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FaceUploadedFragmentOwnerProducer extends Lambda<Fragment> implements Function0<Fragment> {
    final Fragment fragment;

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }

    public FaceUploadedFragmentOwnerProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
