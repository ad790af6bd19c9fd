/*
 * Launchpad tab for this customer that keeps the standard launchpad's behaviour: its system-info
 * handler is an EventBus main-thread subscriber that only passes the event to the parent
 * launchpad.
 */
package com.taltevo.android.vendor.custom.innoplus;

import com.taltevo.android.events.app.UserSystemInfoChangedEvent;
import com.taltevo.android.vendor.main.fragment.container.LucencyNavigatorLaunchpadFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launchpad tab of this customer (combo launchpad_for_ruian): the standard launchpad.
 */
public class LaunchpadForRuiAnFragment extends LucencyNavigatorLaunchpadFragment {

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSystemInfoChanged(UserSystemInfoChangedEvent event) {
        super.onUserSystemInfoChanged(event);
    }
}
