/*
 * Returns the fragment it was built with; OwnerStoreSupplier uses it so view models land in that
 * fragment's own store.
 */
package com.taltevo.android.vendor.module.aclink.main.face.panel;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FragmentSupplier extends Lambda<Fragment> implements Function0<Fragment> {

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
