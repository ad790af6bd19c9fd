package com.taltevo.android.vendor.module.aclink.main.setting;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import f.d0.c.a;
import f.d0.d.m;

/**
 * Returns the activity's default ViewModel factory, read when invoked rather than at construction,
 * for ViewModelLazy's first access.
 */
public final class ViewModelFactoryProvider extends m<ViewModelProvider.Factory> implements a<ViewModelProvider.Factory> {

    final ComponentActivity activity;

    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelProvider.Factory factory = activity.getDefaultViewModelProviderFactory();
        return factory;
    }

    public ViewModelFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }
}
