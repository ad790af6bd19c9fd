package com.lxj.xpopup.interfaces;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.ImageViewerPopupView;

/** Stand-in for XPopup (com.github.li-xiaojun:XPopup), which no registry serves. */
public interface OnSrcViewUpdateListener {
    /** The image viewer has paged to position. */
    void onSrcViewUpdate(@NonNull ImageViewerPopupView popupView, int position);
}
