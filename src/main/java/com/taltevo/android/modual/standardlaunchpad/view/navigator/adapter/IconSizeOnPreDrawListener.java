/*
 * Once the view has a measured width, sets its height to width times ratio and unregisters itself;
 * view and ratio must be set before registering.
 */
package com.taltevo.android.modual.standardlaunchpad.view.navigator.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class IconSizeOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    View view;
    double ratio;

    @Override
    public boolean onPreDraw() {
        int width = view.getMeasuredWidth();
        if(width > 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = width;
            // Width 300 with ratio 0.5 gives height 150.
            lp.height = (int) (width * ratio);
            view.setLayoutParams(lp);
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        return true;
    }
}
