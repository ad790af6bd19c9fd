/*
 * Supplies this fragment as a no-argument Kotlin function, so lazy view-model creation looks up
 * its owner only when it is first needed.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelOwnerProducer extends Lambda<Fragment> implements Function0<Fragment> {
    final Fragment fragment;

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }

    public ViewModelOwnerProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

}
