/*
 * Function0 that asks its owner producer for the owner, casts it to ViewModelStoreOwner and
 * returns that owner's ViewModelStore, so ICCardFragment's view model is kept in that store.
 */
package com.taltevo.android.vendor.module.aclink.main.iccard;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ICCardFragmentStoreProducer extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final Function0 ownerProducer;

    @Override
    public final ViewModelStore invoke() {
        return ((ViewModelStoreOwner) this.ownerProducer.invoke()).getViewModelStore();
    }

    public ICCardFragmentStoreProducer(Function0 ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }
}
