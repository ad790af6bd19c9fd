package com.taltevo.android.oa.approval.activity;

import android.content.Intent;
import android.app.Activity;
import android.os.Bundle;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.approval.event.AttachmentUploadSuccessEvent;
import com.taltevo.android.oa.approval.fragment.ApprovalFormFragment;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Edits the current node's form of a case for a button: the form, titled with the button's name,
 * shows over this screen, and a form sent sets the result OK (see ApprovalFormFragment).
 */
public class OAApprovalEditActivity extends BaseFragmentActivity {

    private AttachmentUploadSuccessEvent lastAttachmentUploadSuccessEvent;

    /**
     * Opens the edit of the approval form at a flow node, for a result.
     */
    public static void actionActivityForReuslt(int requestCode, Activity activity, Long flowButtonId, String buttonName, Long organizationId,
                                               Long flowCaseId, Long flowNodeId, Long stepCount) {
        Intent intent = new Intent(activity, OAApprovalEditActivity.class);
        intent.putExtra("flowButtonId", flowButtonId);
        intent.putExtra("buttonName", buttonName);
        intent.putExtra("organizationId", organizationId);
        intent.putExtra("flowCaseId", flowCaseId);
        intent.putExtra("flowNodeId", flowNodeId);
        intent.putExtra("stepCount", stepCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = new Bundle();
        args.putLong("flowCaseId", getIntent().getLongExtra("flowCaseId", 0L));
        args.putLong("flowButtonId", getIntent().getLongExtra("flowButtonId", 0L));
        args.putString("displayName", getIntent().getStringExtra("buttonName"));
        ApprovalFormFragment.show(this, args);
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachmentUploadSuccess(AttachmentUploadSuccessEvent event) {
        lastAttachmentUploadSuccessEvent = event;
    }
}
