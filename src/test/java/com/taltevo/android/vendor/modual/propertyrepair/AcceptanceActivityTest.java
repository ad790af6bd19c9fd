/*
 * Drives the repair task priority screen: the tapped type's id is sent as the task's priority in
 * an update request. If confirm is pressed with no type picked, a toast asks for one and no update
 * request is sent. Each test builds the screen with a task id, an owner id and an owner type, and
 * reads the stub server held by the rule.
 */
package com.taltevo.android.vendor.modual.propertyrepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The repair task's priority screen: the picked type's id goes to the server as the priority;
 * confirming with nothing picked only asks for a type.
 */
@RunWith(RobolectricTestRunner.class)
public class AcceptanceActivityTest {

    /**
     * Gives the tests the app context and the stub server whose recorded requests they check.
     */
    @Rule
    public final Screens rig = new Screens();

    private AcceptanceActivity open() {
        // Task 41 and owner 5 are chosen so that the update request can be checked for both
        // values.
        Intent intent = new Intent(rig.app, AcceptanceActivity.class);
        intent.putExtra("task_id", 41L);
        intent.putExtra("owner_id", 5L);
        intent.putExtra(AcceptanceActivity.EXTRA_OWNER_TYPE, "community");
        return Robolectric.buildActivity(AcceptanceActivity.class, intent).setup().get();
    }

    @Test
    public void urgentTaskIsSentAsPriorityTwo() throws Exception {
        AcceptanceActivity activity = open();
        ListView types = activity.findViewById(R.id.list_type);
        // Exactly two types are offered; the urgent one must map to priority 2.
        assertEquals(2, types.getAdapter().getCount());

        Screens.tap(activity.getWindow().getDecorView(), activity.getString(R.string.urgent_tasks));
        Screens.tap(activity, R.id.btn_confirm);

        RecordedRequest sent = rig.sent("/pmtask/updateTask");
        assertEquals("2", sent.params.get("priority"));
        assertEquals("41", sent.params.get("taskId"));
        assertEquals("5", sent.params.get("ownerId"));
    }

    @Test
    public void confirmWithoutTypeAsksForOne() throws Exception {
        AcceptanceActivity activity = open();

        Screens.tap(activity, R.id.btn_confirm);
        // Runs the main looper so the posted toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(rig.app.getString(R.string.select_task_type), ShadowToast.getTextOfLatestToast());
        // An empty request list proves the screen stopped before calling the server.
        assertTrue(rig.server.getRequests("/pmtask/updateTask").isEmpty());
    }
}
