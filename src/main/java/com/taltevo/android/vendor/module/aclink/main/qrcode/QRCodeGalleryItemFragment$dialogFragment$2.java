package com.taltevo.android.vendor.module.aclink.main.qrcode;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Factory for the dialog. Each invoke builds a new instance, but the lazy holder calls it only
 * once.
 */
final class QRCodeGalleryItemFragment$dialogFragment$2 extends Lambda<UnionQRCodeBottomSheetDialogFragment>
        implements Function0<UnionQRCodeBottomSheetDialogFragment> {
    public static final QRCodeGalleryItemFragment$dialogFragment$2 INSTANCE = new QRCodeGalleryItemFragment$dialogFragment$2();

    @Override
    public final UnionQRCodeBottomSheetDialogFragment invoke() {
        return new UnionQRCodeBottomSheetDialogFragment();
    }

    QRCodeGalleryItemFragment$dialogFragment$2() {
        super(0);
    }
}
