/*
 * Returns the host activity's ViewModelStore, so a view model lazily created through this supplier
 * lives in the activity rather than the fragment and is shared with anything else that scopes the
 * same class to that activity.
 */
package com.taltevo.android.vendor.module.aclink.main.face.panel;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FaceCommunityViewModelStoreSupplier extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {

    final Fragment fragment;

    @Override
    public final ViewModelStore invoke() {
        // requireActivity throws IllegalStateException if the fragment is not attached, so invoke
        // only after attachment.
        ComponentActivity requireActivity = fragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        ViewModelStore requireActivity1 = requireActivity.getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(requireActivity1, "requireActivity().viewModelStore");
        return requireActivity1;
    }


    FaceCommunityViewModelStoreSupplier(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

}
