package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/** Stand-in for XPopup (com.github.li-xiaojun:XPopup), which no registry serves. */
public interface XPopupCallback {

    /** The popup's content has been inflated and its onCreate has run (once). */
    void onCreated(BasePopupView popupView);

    void beforeShow(BasePopupView popupView);

    void onShow(BasePopupView popupView);

    void onDismiss(BasePopupView popupView);

    void beforeDismiss(BasePopupView popupView);

    /** Back pressed while shown: true if handled, false to let the popup close. */
    boolean onBackPressed(BasePopupView popupView);
}
