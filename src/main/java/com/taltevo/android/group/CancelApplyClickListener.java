/*
 * Handles a tap in a bottom dialog. Only for the item whose id is 1, it asks the user to confirm,
 * then has the club detail activity cancel its pending join request for the group it shows.
 */
package com.taltevo.android.group;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;

class CancelApplyClickListener implements BottomDialog.OnBottomDialogClickListener{
    /**
     * Must be assigned before any click arrives, since the dialog context and the cancel call both
     * go through it.
     */
    ClubDetailActivity activity;
    @Override
    public void onClick(BottomDialogItem item) {
        if (item.id == 1) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.dialog_title_hint)
                    .setMessage(R.string.club_be_sure_to_cancel_apply)
                    .setNegativeButton(R.string.dialog_cancel_button_text, null)
                    .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.cancelJoinRequest(activity.groupId);
                        }
                    }).create().show();
        }
    }
}
