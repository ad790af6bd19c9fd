package com.taltevo.android.oa.approval.activity;

import android.os.Bundle;
import android.content.Intent;
import android.app.Activity;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.approval.event.AttachmentUploadSuccessEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The approval activity, as the event bus index names it: it listens for its events while it exists.
 */
public class ApprovalActivity extends BaseFragmentActivity {

    private AttachmentUploadSuccessEvent lastAttachmentUploadSuccessEvent;

    /**
     * Opens the approval form screen with the form's arguments, for a result.
     */
    public static void actionActivityForResult(int requestCode, Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, ApprovalActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the approval form of ownerId prefilled from the flow case flowCaseId, for a result.
     */
    public static void actionActivityForResult(int requestCode, Activity activity, Long ownerId, String title, Long flowCaseId) {
        Bundle bundle = new Bundle();
        bundle.putLong("ownerId", ownerId == null ? 0L : ownerId);
        bundle.putString("displayName", title);
        bundle.putLong("flowCaseId", flowCaseId == null ? 0L : flowCaseId);
        actionActivityForResult(requestCode, activity, bundle);
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachmentUploadSuccess(AttachmentUploadSuccessEvent event) {
        lastAttachmentUploadSuccessEvent = event;
    }
}
