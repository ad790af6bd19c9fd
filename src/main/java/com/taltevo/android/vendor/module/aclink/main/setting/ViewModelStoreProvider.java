package com.taltevo.android.vendor.module.aclink.main.setting;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import f.d0.c.a;
import f.d0.d.m;

/**
 * Returns the activity's ViewModelStore when invoked, so the lazily created view model is scoped
 * to this activity.
 */
public final class ViewModelStoreProvider extends m<ViewModelStore> implements a<ViewModelStore> {

    final ComponentActivity activity;

    @Override
    public final ViewModelStore invoke() {
        ViewModelStore viewModelStore = activity.getViewModelStore();
        return viewModelStore;
    }

    public ViewModelStoreProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}
