/*
 * Supplies the hosting activity's ViewModelStore to the lazy view-model delegate, so the resolved
 * view model is scoped to the activity. requireActivity throws if the fragment is detached when
 * invoked.
 */
package com.taltevo.android.vendor.module.aclink.main.password;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PasswordBottomDialogActivityStoreProducer extends Lambda<ViewModelStore>
        implements Function0<ViewModelStore> {

    @Override
    public final ViewModelStore invoke() {
        ComponentActivity requireActivity = fragment.requireActivity();
        return requireActivity.getViewModelStore();
    }

    final Fragment fragment;

    public PasswordBottomDialogActivityStoreProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
