/*
 * Supplies a ViewModelStore by asking the owner producer for an owner on each call and returning
 * that owner's store; FaceUploadedFragment pairs it with a producer that returns the fragment
 * itself.
 */
package com.taltevo.android.vendor.module.aclink.main.face.status;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FaceUploadedFragmentStoreProducer extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final Function0 ownerProducer;

    @Override
    public final ViewModelStore invoke() {
        // The cast throws ClassCastException if the producer returns an object that is not a
        // ViewModelStoreOwner.
        return ((ViewModelStoreOwner) this.ownerProducer.invoke()).getViewModelStore();
    }

    public FaceUploadedFragmentStoreProducer(Function0 ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }
}
