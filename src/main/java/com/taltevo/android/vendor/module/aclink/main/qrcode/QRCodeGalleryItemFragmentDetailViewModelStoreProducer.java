/*
 * Zero-argument function that returns the ViewModelStore of whatever owner its wrapped producer
 * yields. Wrapped around the detail owner producer, it scopes QRCodeDetailViewModel to the
 * fragment's own store.
 */
package com.taltevo.android.vendor.module.aclink.main.qrcode;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class QRCodeGalleryItemFragmentDetailViewModelStoreProducer extends Lambda<ViewModelStore>
        implements Function0<ViewModelStore> {
    final Function0 ownerProducer;

    @Override
    public final ViewModelStore invoke() {
        // The cast requires the wrapped producer to return a ViewModelStoreOwner, which a Fragment
        // is.
        return ((ViewModelStoreOwner) this.ownerProducer.invoke()).getViewModelStore();
    }

    public QRCodeGalleryItemFragmentDetailViewModelStoreProducer(Function0 ownerProducer) {
        super(0);
        this.ownerProducer = ownerProducer;
    }
}
