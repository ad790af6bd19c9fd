package com.taltevo.android.vendor.module.aclink.main.face.panel;

import androidx.fragment.app.Fragment;

import f.d0.c.a;
import f.d0.d.m;

/**
 * Always returns the fragment it was built with, making that fragment the owner of the view model
 * store.
 */
final class FragmentSupplier extends m<Fragment> implements a<Fragment> {

    final Fragment fragment;

    @Override
    public final Fragment invoke() {
        return fragment;
    }


    FragmentSupplier(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

}
