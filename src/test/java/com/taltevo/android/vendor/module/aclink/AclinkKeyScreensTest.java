package com.taltevo.android.vendor.module.aclink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.KeyAuthInfoDTO;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.utils.NetStateHelper;
import com.taltevo.android.vendor.module.aclink.main.key.AuthorizeInfoActivity;
import com.taltevo.android.vendor.module.aclink.main.key.model.ExtraKeyAuthInfoModel;
import com.taltevo.android.vendor.module.aclink.main.old.key.ShowDeviceListActivity;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.stubserver.RecordedRequest;
import com.taltevo.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.ArrayList;

/**
 * Key screens opened by the intents their callers build: a key's authorisation details, and a
 * door group's devices, fetched from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AclinkKeyScreensTest {

    private static final String DEVICES_API = "/aclink/listDoorAccessByGroupId";

    private Application app;
    private StubServer server;
    private Activity host;

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts the screen; it is destroyed after the test, so it leaves no EventBus subscriber behind. */
    private <T extends Activity> T open(ActivityController<T> controller) {
        opened.add(controller);
        return controller.setup().get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Before
    public void setUp() throws Exception {
        app = AppStart.ensureStarted();
        server = StubServer.start();
        VolleyTrigger.initialize(app, server.getBaseUrl(), "evh", "/cache/", new NetStateHelper(app));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The screen its callers open from: a started activity. */
    private final Activity caller() {
        if (host == null) {
            host = open(Robolectric.buildActivity(Activity.class));
        }
        return host;
    }

    private Intent started() {
        return shadowOf(caller()).getNextStartedActivity();
    }

    @Test
    public void authorizeInfoShowsOneRowPerAuthorisationItem() {
        ExtraKeyAuthInfoModel model = new ExtraKeyAuthInfoModel();
        model.setObject(Arrays.asList(new KeyAuthInfoDTO("Door", "North gate"), new KeyAuthInfoDTO("Remote open", "Allowed")));
        AuthorizeInfoActivity.actionActivity(caller(), GsonHelper.toJson(model));

        AuthorizeInfoActivity screen = open(Robolectric.buildActivity(AuthorizeInfoActivity.class, started()));

        LinearLayout rows = screen.findViewById(R.id.activity_authorize_info);
        assertEquals(2, rows.getChildCount());
        assertEquals("North gate", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_value)).getText().toString());
        assertEquals("Remote open", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_keyname)).getText().toString());
    }

    @Test
    public void deviceListAsksForTheGroupAndListsItsDevicesAfterTheNameRow() throws Exception {
        server.setResponseJson(DEVICES_API,
                "{\"listDoorAccess\":[{\"displayName\":\"Gate A\"},{\"displayName\":\"Gate B\"}]}");
        ShowDeviceListActivity.actionActivity(caller(), "North gate", "open", (byte) 0, 5L, 77L, 0);

        ShowDeviceListActivity screen = open(Robolectric.buildActivity(ShowDeviceListActivity.class, started()));
        RecordedRequest sent = server.awaitRequest(DEVICES_API, 15000);
        ListView list = screen.findViewById(R.id.listView);
        awaitCount(list, 3);

        assertEquals("77", sent.params.get("groupId"));
        assertEquals("North gate", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Gate B", ((com.taltevo.aclink.rest.aclink.DoorAccessDTO) list.getAdapter().getItem(2)).getDisplayName());
    }

    @Test
    public void deviceListWithoutGroupSendsNothingAndKeepsTheNameRow() throws Exception {
        ShowDeviceListActivity.actionActivity(caller(), "North gate", null, (byte) 0, 5L, 0L, 0);

        ShowDeviceListActivity screen = open(Robolectric.buildActivity(ShowDeviceListActivity.class, started()));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(server.getRequests(DEVICES_API).isEmpty());
        assertEquals(1, ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount());
    }

    private static void awaitCount(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 100 && list.getAdapter().getCount() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getCount());
    }
}
