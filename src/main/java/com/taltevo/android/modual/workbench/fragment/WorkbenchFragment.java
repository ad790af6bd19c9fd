/*
 * Adapts the launchpad fragment for the workbench: it defaults the launch type to 0 and refreshes
 * its layout helper on three bus events. Each handler fetches the helper anew and does nothing
 * while it is null.
 */
package com.taltevo.android.modual.workbench.fragment;

import android.os.Bundle;

import com.taltevo.android.events.oa.UnReadEnterpriseNoticeUpdateEvent;
import com.taltevo.android.modual.standardlaunchpad.StandardLaunchPadLayoutViewHelper;
import com.taltevo.android.modual.standardlaunchpad.events.ConfigLaunchPadRefreshEvent;
import com.taltevo.android.modual.standardlaunchpad.layoutmanagement.event.RefreshLaunchpadLayoutEvent;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.modual.workbench.event.WorkBenchAppearanceStyleUpdateEvent;
import com.taltevo.android.vendor.main.fragment.container.LucencyNavigatorLaunchpadFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 工作台: the launchpad of the user's company (launch type 0, the workspace), in the saved
 * appearance style; it reloads when its layout settings or the enterprise notices change.
 */
public class WorkbenchFragment extends LucencyNavigatorLaunchpadFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the default is already in the arguments when the parent's
        // onCreate runs; a caller's own value is kept, and without an arguments bundle nothing is
        // set.
        if (getArguments() != null && !getArguments().containsKey(KEY_LAUNCH_TYPE)) {
            getArguments().putInt(KEY_LAUNCH_TYPE, 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigLaunchPadRefreshEvent(ConfigLaunchPadRefreshEvent event) {
        // Same work as the parent's handler; the @Subscribe here registers it as a main-thread
        // handler on this class.
        super.onConfigLaunchPadRefreshEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnReadEnterpriseNoticeUpdateEvent(UnReadEnterpriseNoticeUpdateEvent event) {
        StandardLaunchPadLayoutViewHelper helper = getLaunchPadLayoutViewHelper();
        if (helper != null) {
            helper.update();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLaunchpadLayoutEvent(RefreshLaunchpadLayoutEvent event) {
        StandardLaunchPadLayoutViewHelper helper = getLaunchPadLayoutViewHelper();
        // A null layoutId in the event means every layout; otherwise only the matching helper
        // refreshes, e.g. an event for layout 7 is ignored while this shows layout 9.
        if (helper != null && event != null && (event.layoutId == null || event.layoutId.equals(helper.getLayoutId()))) {
            helper.update();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkBenchAppearanceStyleUpdateEvent(WorkBenchAppearanceStyleUpdateEvent event) {
        StandardLaunchPadLayoutViewHelper helper = getLaunchPadLayoutViewHelper();
        if (helper != null) {
            // The event carries no style, so the saved one is read when the event arrives.
            helper.setAppearanceStyle(WorkbenchHelper.getAppearanceStyle());
        }
    }
}
