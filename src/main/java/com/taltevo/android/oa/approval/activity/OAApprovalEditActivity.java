package com.taltevo.android.oa.approval.activity;

import android.content.Intent;
import android.app.Activity;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.approval.event.AttachmentUploadSuccessEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The oa approval edit activity, as the event bus index names it: it listens for its events while it exists.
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

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachmentUploadSuccess(AttachmentUploadSuccessEvent event) {
        lastAttachmentUploadSuccessEvent = event;
    }
}
