package com.taltevo.android.oa.punch.activity;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.officeauto.rest.techpark.punch.GoOutPunchLogDTO;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The punch out detail activity, as the event bus index names it: it listens for its events while it exists.
 */
public class PunchOutDetailActivity extends BaseFragmentActivity {

    private GoOutPunchLogDTO lastGoOutPunchLogDTO;

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGoOutPunchLogDTO(GoOutPunchLogDTO event) {
        lastGoOutPunchLogDTO = event;
    }
}
