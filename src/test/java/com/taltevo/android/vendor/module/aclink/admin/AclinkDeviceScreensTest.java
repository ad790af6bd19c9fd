package com.taltevo.android.vendor.module.aclink.admin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.MoredianDeviceActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.WeigenDeviceActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A door's detail screens, opened as the device list opens them with the door as JSON: they ask
 * the backend for the door's current record and show its name, address and description.
 */
@RunWith(RobolectricTestRunner.class)
public class AclinkDeviceScreensTest {

    private static final String DOOR = "{\"id\":3,\"name\":\"Gate A\",\"address\":\"North road\","
            + "\"description\":\"Main entrance\",\"hardwareId\":\"123456001\",\"doorNo\":1}";

    @Rule
    public final Screens rig = new Screens();

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void holdRenamedDoor() {
        rig.server.setResponseJson("/aclink/admin/getDoorAccessById", DOOR.replace("Gate A", "Gate A2"));
    }

    /** Job: a weigen door's detail shows the door as the backend now holds it. */
    @Test
    public void weigenDoorDetailShowsTheDoor() throws Exception {
        holdRenamedDoor();
        WeigenDeviceActivity screen = Screens.openFrom(WeigenDeviceActivity.class,
                c -> WeigenDeviceActivity.actionActivity(c, DOOR));
        rig.sent("/aclink/admin/getDoorAccessById");

        assertEquals("Gate A2", text(screen, R.id.tv_name));
        assertEquals("North road", text(screen, R.id.tv_address));
    }

    /** Job: a face door's detail shows the door as the backend now holds it. */
    @Test
    public void faceDoorDetailShowsTheDoor() throws Exception {
        holdRenamedDoor();
        MoredianDeviceActivity screen = Screens.openFrom(MoredianDeviceActivity.class,
                c -> MoredianDeviceActivity.actionActivity(c, DOOR));
        rig.sent("/aclink/admin/getDoorAccessById");

        assertEquals("Gate A2", text(screen, R.id.tv_name));
        assertEquals("Main entrance", text(screen, R.id.tv_description));
    }
}
