package com.taltevo.android.vendor.module.aclink.main.face.panel;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import f.d0.c.a;
import f.d0.d.l;
import f.d0.d.m;

/**
 * Supplies the host activity's default factory. It is paired with ActivityStoreSupplier2 so the
 * shared face view model is created exactly as the activity would create it.
 */
final class ActivityFactorySupplier2 extends m<ViewModelProvider.Factory> implements a<ViewModelProvider.Factory> {

    final Fragment fragment;

    @Override
    public final ViewModelProvider.Factory invoke() {
        ComponentActivity requireActivity = fragment.requireActivity();
        l.a(requireActivity, "requireActivity()");
        ViewModelProvider.Factory requireActivity1 = requireActivity.getDefaultViewModelProviderFactory();
        l.a(requireActivity1, "requireActivity().defaultViewModelProviderFactory");
        return requireActivity1;
    }


    ActivityFactorySupplier2(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

}
