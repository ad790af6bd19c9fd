package com.taltevo.android.vendor.modual.associationindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.associationindex.fragment.AssociationIndexFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssociationIndexTest {
    @Rule
    public final Screens rig = new Screens();

    /** The association index under its own toolbar only: the layout's tab group, then one page per app of that group. */
    @Test
    public void showsOnePagePerAppOfTheTabGroup() throws Exception {
        rig.server.setResponseJson("/launchpad/getLastLaunchPadLayoutByVersionCode", "{\"id\":1,\"name\":\"Clubs\",\"layoutJson\":"
                + "\"{\\\"displayName\\\":\\\"Clubs\\\",\\\"groups\\\":[{\\\"widget\\\":\\\"Tab\\\",\\\"groupId\\\":77}]}\"}");
        rig.server.setResponseJson("/launchpad/listAllApps", "{\"defaultDtos\":[{\"name\":\"Chess\"},{\"name\":\"Running\"}]}");
        Activity activity = Screens.routeFrom("zl://association/main?layoutName=AssociationLayout&displayName=Clubs");
        assertEquals("77", rig.sent("/launchpad/listAllApps").params.get("groupId"));
        ViewPager pager = activity.findViewById(R.id.pager);
        Screens.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Running", pager.getAdapter().getPageTitle(1).toString());
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Running")));
        // one bar, the index's own toolbar with its Up, right under the status-bar room
        assertNull(activity.findViewById(R.id.base_toolbar));
        android.view.View toolbar = activity.findViewById(R.id.toolbar);
        int[] at = new int[2];
        toolbar.getLocationInWindow(at);
        assertEquals(com.gyf.immersionbar.ImmersionBar.getStatusBarHeight(activity), at[1]);
    }

    /** The routed page (not the index tab) shows its displayName on its own toolbar. */
    @Test
    public void routedPageShowsItsName() throws Exception {
        Activity activity = Screens.routeFrom("zl://association/main?layoutName=AssociationLayout&displayName=Assoc");
        assertTrue(Screens.seen(activity, "Assoc"));
    }

    /** The association tab (key_index) opened a second time, the layout answered the same: the title is the layout's displayName both times. */
    @Test
    public void tabOpenedAgainShowsItsLayoutsTitleAgain() throws Exception {
        rig.server.setResponseJson("/launchpad/getLastLaunchPadLayoutByVersionCode", "{\"id\":1,\"name\":\"AssociationLayout\",\"layoutJson\":"
                + "\"{\\\"displayName\\\":\\\"Clubs\\\",\\\"groups\\\":[{\\\"widget\\\":\\\"Tab\\\",\\\"groupId\\\":77}]}\"}");
        Bundle args = new Bundle();
        args.putBoolean("key_index", true);
        for (int opening = 0; opening < 2; opening++) {
            Activity activity = Screens.open(FragmentLaunch.newIntent(rig.app, AssociationIndexFragment.class.getName(), args));
            assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Clubs")));
        }
    }
}
