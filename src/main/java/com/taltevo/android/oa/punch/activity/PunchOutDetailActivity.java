package com.taltevo.android.oa.punch.activity;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.officeauto.rest.techpark.punch.GoOutPunchLogDTO;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The punch out detail activity, as the event bus index names it: it listens for its events while it exists.
 */
public class PunchOutDetailActivity extends BaseFragmentActivity {

    private GoOutPunchLogDTO lastGoOutPunchLogDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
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
}
