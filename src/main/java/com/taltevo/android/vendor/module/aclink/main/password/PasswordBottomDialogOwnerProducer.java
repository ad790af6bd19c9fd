/*
 * Returns the fragment given at construction, serving as the owner from which
 * PasswordBottomDialogStoreProducer takes a fragment-scoped store.
 */
package com.taltevo.android.vendor.module.aclink.main.password;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PasswordBottomDialogOwnerProducer extends Lambda<Fragment>
        implements Function0<Fragment> {
    final Fragment fragment;

    public PasswordBottomDialogOwnerProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Fragment invoke() {
        return fragment;
    }
}
