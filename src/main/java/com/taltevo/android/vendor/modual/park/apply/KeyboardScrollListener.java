package com.taltevo.android.vendor.modual.park.apply;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {
    View scrollView, inputView;
    ApplyCardActivity activity;

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        // r receives the area of the window that is still visible
        scrollView.getWindowVisibleDisplayFrame(r);
        int heightDiff = scrollView.getRootView().getHeight() - r.bottom;
        if (heightDiff > 150) { // if more than 150 pixels, its probably a keyboard...
            int[] location = new int[2];
            inputView.getLocationInWindow(location);
            int height = location[1];
            // Keeps the input 45 pixels above the visible bottom. E.g. input top 1500, height 100
            // and visible bottom 1400 give 245, which is added to the running offset.
            int offset = height + inputView.getHeight() + 45 - r.bottom;
            activity.scrollOffset += offset;
        } else {
            activity.scrollOffset = 0;
        }

        scrollView.scrollTo(0, activity.scrollOffset);
    }
}
