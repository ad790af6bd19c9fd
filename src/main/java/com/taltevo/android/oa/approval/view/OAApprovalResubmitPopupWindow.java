package com.taltevo.android.oa.approval.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.taltevo.android.R;

/**
 * Asks whether to withdraw the approval and submit it again. On closing it tells its listener whether
 * the withdraw was confirmed.
 */
public class OAApprovalResubmitPopupWindow {

    public interface OnDismissListener {
        void onDismiss(boolean withdraw);
    }

    private final Activity activity;
    private OnDismissListener onDismissListener;
    private boolean withdraw;

    public OAApprovalResubmitPopupWindow(Activity activity) {
        this.activity = activity;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void show() {
        withdraw = false;
        new AlertDialog.Builder(activity)
                .setMessage(R.string.oa_approval_resubmit_message)
                .setPositiveButton(R.string.oa_approval_resubmit_confirm, (dialog, which) -> withdraw = true)
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(dialog -> {
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss(withdraw);
                    }
                })
                .show();
    }
}
