package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.XPopupCallback;

/** Stand-in for XPopup (com.github.li-xiaojun:XPopup), which no registry serves. */
public class PopupInfo {
    public View atView;
    public XPopupCallback xPopupCallback;
    public PopupPosition popupPosition;
    public boolean isMoveUpToKeyboard = true;
}
