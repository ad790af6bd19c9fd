package com.taltevo.android.vendor.module.aclink.admin.alarm;

import androidx.fragment.app.Fragment;

import f.d0.c.a;
import f.d0.d.m;

/**
 * Supplies the fragment that owns the view model store.
 */
public final class FragmentProvider extends m<Fragment> implements a<Fragment> {
    /**
     * The same fragment is returned on every call, so its store backs the view model.
     */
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
