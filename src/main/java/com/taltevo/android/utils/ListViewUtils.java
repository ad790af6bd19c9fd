package com.taltevo.android.utils;

import android.widget.AbsListView;

public class ListViewUtils {

    /**
     * Scrolls to the first item: smoothly from near the top, at once from far down.
     */
    public static void smoothScrollListViewToTop(final AbsListView listView) {
        if (listView == null) {
            return;
        }
        if (listView.getFirstVisiblePosition() > 10) {
            listView.setSelection(0);
        } else {
            listView.smoothScrollToPosition(0);
        }
    }
}
