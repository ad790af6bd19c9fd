/*
 * Function0 that returns the fragment it was built with, serving as the owner source for
 * ICCardFragmentStoreProducer.
 */
package com.taltevo.android.vendor.module.aclink.main.iccard;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ICCardFragmentOwnerProducer extends Lambda<Fragment> implements Function0<Fragment> {
    final Fragment fragment;

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }

    public ICCardFragmentOwnerProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
