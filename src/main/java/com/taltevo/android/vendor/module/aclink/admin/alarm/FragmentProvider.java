/*
 * Wraps one fragment as a Kotlin no-argument function whose invoke returns that same fragment
 * every time, so it can act as the owner producer when a view model is looked up.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the fragment that owns the view model store.
 */
public final class FragmentProvider extends Lambda<Fragment> implements Function0<Fragment> {
    final Fragment fragment;

    public FragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }
}
