/*
 * Returns the host activity's ViewModelStore, so the FaceViewModel obtained through it is shared
 * with the activity and any fragment scoping to it. The store is looked up again on each invoke.
 */
package com.taltevo.android.vendor.module.aclink.main.face.panel;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FaceViewModelStoreSupplier extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {

    final Fragment fragment;

    @Override
    public final ViewModelStore invoke() {
        // Throws IllegalStateException if the fragment is not attached.
        ComponentActivity requireActivity = fragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        ViewModelStore requireActivity1 = requireActivity.getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(requireActivity1, "requireActivity().viewModelStore");
        return requireActivity1;
    }


    FaceViewModelStoreSupplier(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

}
