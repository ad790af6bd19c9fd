package com.taltevo.android.vendor.main.fragment.container;

import com.taltevo.android.modual.standardlaunchpad.events.ConfigLaunchPadRefreshEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The community launchpad tab: the standard launchpad, whose pull-to-refresh follows the drags of
 * its navigators.
 */
public class CommunityLaunchpadFragment extends LucencyNavigatorLaunchpadFragment {

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigLaunchPadRefreshEvent(ConfigLaunchPadRefreshEvent event) {
        super.onConfigLaunchPadRefreshEvent(event);
    }
}
