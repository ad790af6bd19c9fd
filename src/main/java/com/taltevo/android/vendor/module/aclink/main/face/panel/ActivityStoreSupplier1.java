package com.taltevo.android.vendor.module.aclink.main.face.panel;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import f.d0.c.a;
import f.d0.d.l;
import f.d0.d.m;

/**
 * Supplies the host activity's ViewModelStore, so view models built with it are shared across the
 * activity. requireActivity throws if the fragment is detached.
 */
final class ActivityStoreSupplier1 extends m<ViewModelStore> implements a<ViewModelStore> {

    final Fragment fragment;

    @Override
    public final ViewModelStore invoke() {
        ComponentActivity requireActivity = fragment.requireActivity();
        l.a(requireActivity, "requireActivity()");
        ViewModelStore requireActivity1 = requireActivity.getViewModelStore();
        l.a(requireActivity1, "requireActivity().viewModelStore");
        return requireActivity1;
    }


    ActivityStoreSupplier1(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

}
