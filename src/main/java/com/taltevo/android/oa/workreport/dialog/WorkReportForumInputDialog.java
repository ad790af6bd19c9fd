package com.taltevo.android.oa.workreport.dialog;

import android.view.View;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.sdk.widget.dialog.ForumInputDialog;

/**
 * The comment input of a work report: the forum's comment input dialog.
 */
public class WorkReportForumInputDialog extends ForumInputDialog {

    public WorkReportForumInputDialog(BaseFragmentActivity activity, View voiceEntry) {
        super(activity, voiceEntry);
    }
}
