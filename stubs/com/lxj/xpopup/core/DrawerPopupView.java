package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupPosition;

/** Stand-in for XPopup (com.github.li-xiaojun:XPopup), which no registry serves. */
public class DrawerPopupView extends BasePopupView {

    public DrawerPopupView(@NonNull Context context) {
        super(context);
        addInnerContent();
    }

    /** Along the left edge, or the right one for PopupPosition.Right, full height. */
    @Override
    protected void placeWindow(Window window) {
        boolean right = popupInfo != null && popupInfo.popupPosition == PopupPosition.Right;
        window.setGravity(right ? Gravity.END : Gravity.START);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
