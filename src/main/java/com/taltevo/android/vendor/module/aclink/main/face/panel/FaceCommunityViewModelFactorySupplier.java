package com.taltevo.android.vendor.module.aclink.main.face.panel;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the host activity's default factory. It is paired with FaceCommunityViewModelStoreSupplier
 * so the shared view model is created exactly as the activity itself would create it.
 */
final class FaceCommunityViewModelFactorySupplier extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {

    final Fragment fragment;

    @Override
    public final ViewModelProvider.Factory invoke() {
        ComponentActivity requireActivity = fragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        ViewModelProvider.Factory requireActivity1 = requireActivity.getDefaultViewModelProviderFactory();
        Intrinsics.checkNotNullExpressionValue(requireActivity1, "requireActivity().defaultViewModelProviderFactory");
        return requireActivity1;
    }


    FaceCommunityViewModelFactorySupplier(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

}
