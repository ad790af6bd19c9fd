package com.taltevo.android.oa.base.utils;

import com.taltevo.android.oa.base.view.MsgView;

/**
 * Shows an unread count in a badge.
 */
public class UnreadMsgUtils {

    /**
     * A count above 0 is written in the badge ("99+" above 99); 0 leaves the plain mark.
     */
    public static void show(MsgView msgView, int num) {
        if (msgView == null) {
            return;
        }
        msgView.setText(num <= 0 ? "" : num > 99 ? "99+" : String.valueOf(num));
    }
}
