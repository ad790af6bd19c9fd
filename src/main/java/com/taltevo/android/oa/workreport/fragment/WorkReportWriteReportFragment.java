package com.taltevo.android.oa.workreport.fragment;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.oa.approval.event.AttachmentUploadSuccessEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The work report write report fragment, as the event bus index names it: it listens for its events while it exists.
 */
public class WorkReportWriteReportFragment extends BaseFragment {

    private AttachmentUploadSuccessEvent lastAttachmentUploadSuccessEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachmentUploadSuccess(AttachmentUploadSuccessEvent event) {
        lastAttachmentUploadSuccessEvent = event;
    }
}
