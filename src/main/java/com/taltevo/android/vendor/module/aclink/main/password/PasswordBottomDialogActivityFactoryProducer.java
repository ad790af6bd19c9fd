/*
 * Supplies the hosting activity's default ViewModelProvider.Factory to the lazy view-model
 * delegate. It runs only when the view model is first resolved, and requireActivity throws if the
 * fragment is not attached at that time.
 */
package com.taltevo.android.vendor.module.aclink.main.password;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PasswordBottomDialogActivityFactoryProducer extends Lambda<ViewModelProvider.Factory>
        implements Function0<ViewModelProvider.Factory> {

    @Override
    public final ViewModelProvider.Factory invoke() {
        ComponentActivity requireActivity = fragment.requireActivity();
        return requireActivity.getDefaultViewModelProviderFactory();
    }

    final Fragment fragment;

    public PasswordBottomDialogActivityFactoryProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
