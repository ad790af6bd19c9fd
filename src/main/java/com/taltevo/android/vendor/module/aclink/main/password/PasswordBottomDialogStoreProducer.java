/*
 * On each invoke, asks the owner producer for its owner, casts it to ViewModelStoreOwner, and
 * returns that owner's ViewModelStore. A producer that returns a non-owner fails with a
 * ClassCastException.
 */
package com.taltevo.android.vendor.module.aclink.main.password;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PasswordBottomDialogStoreProducer extends Lambda<ViewModelStore>
        implements Function0<ViewModelStore> {
    final Function0 ownerProducer;

    public PasswordBottomDialogStoreProducer(Function0 ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }

    @Override
    public final ViewModelStore invoke() {
        ViewModelStore viewModelStore = ((ViewModelStoreOwner) ownerProducer.invoke()).getViewModelStore();
        return viewModelStore;
    }
}
