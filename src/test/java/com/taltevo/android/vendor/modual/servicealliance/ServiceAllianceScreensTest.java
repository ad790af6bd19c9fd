package com.taltevo.android.vendor.modual.servicealliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.modual.ScreenRig;
import com.taltevo.android.vendor.modual.servicealliance.activity.ServiceAllianceCateActivity;
import com.taltevo.android.vendor.modual.servicealliance.fragment.ServiceAllianceDetailFragment;
import com.taltevo.android.vendor.modual.servicealliance.fragment.ServiceAllianceListFragment;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceAllianceScreensTest {
    private static final String ENTERPRISES = "/yellowPage/ListServiceAllianceEnterprise";
    private ScreenRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ScreenRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    private FragmentActivity openCategory(String answer) throws Exception {
        rig.server.setResponseJson(ENTERPRISES, answer);
        android.app.Activity host = rig.host();
        ServiceAllianceCateActivity.actionActivity(host, "Services", 12L, 3L);
        FragmentActivity activity = (FragmentActivity) rig.next(host);
        RecordedRequest sent = rig.server.awaitRequest(ENTERPRISES, 5000);
        assertEquals("12", sent.params.get("parentId"));
        assertEquals("3", sent.params.get("type"));
        rig.idleUntil(() -> content(activity) != null);
        return activity;
    }

    private static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    /** Two enterprises of the category: the list of them. */
    @Test
    public void categoryWithTwoEnterprisesShowsTheList() throws Exception {
        FragmentActivity activity = openCategory("{\"skipType\":1,\"dtos\":[{\"id\":1,\"name\":\"Print shop\"},{\"id\":2,\"name\":\"Cafe\"}]}");
        assertTrue(content(activity) instanceof ServiceAllianceListFragment);
    }

    /** Skip type 1 with one enterprise goes straight to its detail. */
    @Test
    public void skipTypeOneWithOneEnterpriseShowsItsDetail() throws Exception {
        FragmentActivity activity = openCategory("{\"skipType\":1,\"dtos\":[{\"id\":1,\"name\":\"Print shop\"}]}");
        assertTrue(content(activity) instanceof ServiceAllianceDetailFragment);
    }
}
