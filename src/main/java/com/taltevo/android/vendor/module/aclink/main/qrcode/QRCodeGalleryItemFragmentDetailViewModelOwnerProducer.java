/*
 * Zero-argument function that returns the fragment it was built with, so the detail view model's
 * lazy resolves its ViewModelStoreOwner to that fragment itself.
 */
package com.taltevo.android.vendor.module.aclink.main.qrcode;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class QRCodeGalleryItemFragmentDetailViewModelOwnerProducer extends Lambda<Fragment> implements Function0<Fragment> {
    final Fragment fragment;

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }

    public QRCodeGalleryItemFragmentDetailViewModelOwnerProducer(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }
}
