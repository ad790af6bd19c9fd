/*
 * Drives two key screens through their static actionActivity launchers and checks what they
 * render. The authorisation screen receives its items as a JSON string of a serialised model and
 * builds one row per item. The device-list screen receives a group id, asks the device API for
 * that group, and lists the returned devices after a leading name row. A group id of 0 must send
 * no request at all. Because results only land after the main looper is idled, the tests alternate
 * short sleeps with looper idles, as awaitCount does.
 */
package com.taltevo.android.vendor.module.aclink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.aclink.rest.aclink.KeyAuthInfoDTO;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.main.key.AuthorizeInfoActivity;
import com.taltevo.android.vendor.module.aclink.main.key.model.ExtraKeyAuthInfoModel;
import com.taltevo.android.vendor.module.aclink.main.old.key.ShowDeviceListActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Key screens opened by the intents their callers build: a key's authorisation details, and a
 * door group's devices, fetched from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AclinkKeyScreensTest {

    /**
     * Path of the device-list request; the tests both prime its answer and read its request log
     * through it.
     */
    private static final String DEVICES_API = "/aclink/listDoorAccessByGroupId";

    @Rule
    public final Screens screens = new Screens();
    private final Activity caller = Screens.caller();

    @Test
    public void authorizeInfoShowsOneRowPerAuthorisationItem() {
        ExtraKeyAuthInfoModel model = new ExtraKeyAuthInfoModel();
        // Two items must give exactly two rows. The first row's value and the second row's name
        // are checked, so both fields of each DTO must reach its row.
        model.setObject(Arrays.asList(new KeyAuthInfoDTO("Door", "North gate"), new KeyAuthInfoDTO("Remote open", "Allowed")));
        // The model crosses the intent as a JSON string, so the screen has to parse back what
        // GsonHelper writes here.
        AuthorizeInfoActivity.actionActivity(caller, GsonHelper.toJson(model));

        AuthorizeInfoActivity screen = Screens.next(caller, AuthorizeInfoActivity.class);

        LinearLayout rows = screen.findViewById(R.id.activity_authorize_info);
        assertEquals(2, rows.getChildCount());
        assertEquals("North gate", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_value)).getText().toString());
        assertEquals("Remote open", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_keyname)).getText().toString());
    }

    @Test
    public void deviceListAsksForTheGroupAndListsItsDevicesAfterTheNameRow() throws Exception {
        screens.server.setResponseJson(DEVICES_API,
                "{\"listDoorAccess\":[{\"displayName\":\"Gate A\"},{\"displayName\":\"Gate B\"}]}");
        // 77 is the group id; the test expects it to arrive unchanged as the groupId parameter of
        // the request.
        ShowDeviceListActivity.actionActivity(caller, "North gate", "open", (byte) 0, 5L, 77L, 0);

        ShowDeviceListActivity screen = Screens.next(caller, ShowDeviceListActivity.class);
        RecordedRequest sent = screens.sent(DEVICES_API);
        ListView list = screen.findViewById(R.id.listView);
        // Three entries are expected: the name row at position 0 plus the two devices, which puts
        // Gate B at position 2.
        awaitCount(list, 3);

        assertEquals("77", sent.params.get("groupId"));
        assertEquals("North gate", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Gate B", ((com.taltevo.aclink.rest.aclink.DoorAccessDTO) list.getAdapter().getItem(2)).getDisplayName());
    }

    @Test
    public void deviceListWithoutGroupSendsNothingAndKeepsTheNameRow() throws Exception {
        // The group id is 0 here, and the test expects the screen to skip the fetch.
        ShowDeviceListActivity.actionActivity(caller, "North gate", null, (byte) 0, 5L, 0L, 0);

        ShowDeviceListActivity screen = Screens.next(caller, ShowDeviceListActivity.class);
        // The pause and idle give any request time to be made, so the empty log checked below
        // means nothing was sent rather than not sent yet.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screens.server.getRequests(DEVICES_API).isEmpty());
        // Only the name row is left in the adapter when no devices were fetched.
        assertEquals(1, ((ListView) screen.findViewById(R.id.listView)).getAdapter().getCount());
    }

    private static void awaitCount(ListView list, int count) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about five seconds. Each round idles the main looper
        // so posted results reach the adapter, and the loop stops as soon as the count is reached.
        for (int i = 0; i < 100 && list.getAdapter().getCount() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Asserting after the loop makes a timeout fail with the count actually reached.
        assertEquals(count, list.getAdapter().getCount());
    }
}
