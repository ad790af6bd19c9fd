/*
 * Zero-argument factory, shared as the single INSTANCE, that builds a new
 * UnionQRCodeBottomSheetDialogFragment each time it is invoked; LazyKt.lazy calls it once per
 * gallery page.
 */
package com.taltevo.android.vendor.module.aclink.main.qrcode;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class QRCodeGalleryItemFragmentDialogFragmentProducer extends Lambda<UnionQRCodeBottomSheetDialogFragment>
        implements Function0<UnionQRCodeBottomSheetDialogFragment> {
    public static final QRCodeGalleryItemFragmentDialogFragmentProducer INSTANCE = new QRCodeGalleryItemFragmentDialogFragmentProducer();

    @Override
    public final UnionQRCodeBottomSheetDialogFragment invoke() {
        return new UnionQRCodeBottomSheetDialogFragment();
    }

    QRCodeGalleryItemFragmentDialogFragmentProducer() {
        super(0);
    }
}
