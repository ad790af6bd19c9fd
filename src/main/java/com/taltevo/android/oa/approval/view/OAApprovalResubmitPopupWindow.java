package com.taltevo.android.oa.approval.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.taltevo.android.R;

/**
 * Asks whether to withdraw the approval in order to submit it again. When it closes, the
 * listener hears whether the user chose to withdraw.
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

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void show() {
        withdraw = false;
        new AlertDialog.Builder(activity)
                .setMessage(R.string.oa_approval_resubmit_confirm)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> withdraw = true)
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> {
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss(withdraw);
                    }
                })
                .show();
    }
}
