package com.taltevo.android.oa.punch.activity;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.officeauto.rest.techpark.punch.ListPunchStatusMembersResponse;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The punch status member activity, as the event bus index names it: it listens for its events while it exists.
 */
public class PunchStatusMemberActivity extends BaseFragmentActivity {

    private ListPunchStatusMembersResponse lastListPunchStatusMembersResponse;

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
    @Subscribe
    public void getListPunchStatusMembersResponse(ListPunchStatusMembersResponse event) {
        lastListPunchStatusMembersResponse = event;
    }
}
