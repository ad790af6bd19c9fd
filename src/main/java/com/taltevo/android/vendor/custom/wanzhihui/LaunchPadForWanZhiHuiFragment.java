package com.taltevo.android.vendor.custom.wanzhihui;

import com.taltevo.android.events.app.UserSystemInfoChangedEvent;
import com.taltevo.android.events.main.DrawerLayoutChildViewClickEvent;
import com.taltevo.android.vendor.main.fragment.container.LucencyNavigatorLaunchpadFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launchpad tab of this customer (combo launchpad_for_wanzhihui): the standard launchpad.
 */
public class LaunchPadForWanZhiHuiFragment extends LucencyNavigatorLaunchpadFragment {

    /**
     * A click in the side drawer: the launchpad is brought back to its top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawLayoutChildViewClick(DrawerLayoutChildViewClickEvent event) {
        onCurrentPageClick();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSystemInfoChanged(UserSystemInfoChangedEvent event) {
        super.onUserSystemInfoChanged(event);
    }
}
