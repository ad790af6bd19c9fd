package com.taltevo.android.oa.base.utils;

import com.taltevo.android.oa.base.view.MsgView;

/**
 * Shows an unread count on a MsgView: a plain dot for none, the number up to 99, "99+" above.
 */
public class UnreadMsgUtils {

    public static void show(MsgView msgView, int num) {
        if (msgView == null) {
            return;
        }
        if (num <= 0) {
            msgView.setText("");
        } else if (num < 100) {
            msgView.setText(String.valueOf(num));
        } else {
            msgView.setText("99+");
        }
    }
}
