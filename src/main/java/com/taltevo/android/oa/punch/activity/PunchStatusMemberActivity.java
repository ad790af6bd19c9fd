package com.taltevo.android.oa.punch.activity;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.officeauto.rest.techpark.punch.ListPunchStatusMembersResponse;
import org.greenrobot.eventbus.Subscribe;

/**
 * The punch status member activity, as the event bus index names it: it listens for its events while it exists.
 */
public class PunchStatusMemberActivity extends BaseFragmentActivity {

    private ListPunchStatusMembersResponse lastListPunchStatusMembersResponse;

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe
    public void getListPunchStatusMembersResponse(ListPunchStatusMembersResponse event) {
        lastListPunchStatusMembersResponse = event;
    }
}
