package com.taltevo.android.oa.punch.fragment;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.gallery.event.DeleteImageEvent;
import com.taltevo.officeauto.rest.techpark.punch.GoOutPunchLogDTO;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The punch out fragment, as the event bus index names it: it listens for its events while it exists.
 */
public class PunchOutFragment extends BaseFragment {

    private GoOutPunchLogDTO lastGoOutPunchLogDTO;
    private DeleteImageEvent lastDeleteImageEvent;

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
    public void getGoOutPunchLogDTO(GoOutPunchLogDTO event) {
        lastGoOutPunchLogDTO = event;
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe
    public void getDeleteImageEvent(DeleteImageEvent event) {
        lastDeleteImageEvent = event;
    }
}
