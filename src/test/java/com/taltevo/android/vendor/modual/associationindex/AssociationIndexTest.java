package com.taltevo.android.vendor.modual.associationindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssociationIndexTest {
    @Rule
    public final Screens rig = new Screens();

    /** The association index: the layout's tab group, then one page per app of that group. */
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
    }
}
