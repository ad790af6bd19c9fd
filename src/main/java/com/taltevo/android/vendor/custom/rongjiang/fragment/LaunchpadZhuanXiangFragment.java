/*
 * Launchpad tab for this customer with the standard launchpad's behaviour: it subscribes to system
 * info changes on the main thread and passes each event unchanged to the parent handler.
 */
package com.taltevo.android.vendor.custom.rongjiang.fragment;

import com.taltevo.android.events.app.UserSystemInfoChangedEvent;
import com.taltevo.android.vendor.main.fragment.container.LucencyNavigatorLaunchpadFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launchpad tab of this customer: the standard launchpad.
 */
public class LaunchpadZhuanXiangFragment extends LucencyNavigatorLaunchpadFragment {

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSystemInfoChanged(UserSystemInfoChangedEvent event) {
        super.onUserSystemInfoChanged(event);
    }
}
