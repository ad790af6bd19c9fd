package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

/** Stand-in for XPopup (com.github.li-xiaojun:XPopup), which no registry serves. */
public class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(@NonNull Context context) {
        super(context);
    }

    /** Full width, just below the builder's atView (at the top when there is none). */
    @Override
    protected void placeWindow(Window window) {
        window.setGravity(Gravity.TOP);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        View atView = popupInfo == null ? null : popupInfo.atView;
        if (atView != null) {
            int[] location = new int[2];
            atView.getLocationInWindow(location);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.y = location[1] + atView.getHeight();
            window.setAttributes(attributes);
        }
    }
}
