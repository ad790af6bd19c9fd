/*
 * Opens the create-task panel in a full-screen panel dialog on a bare AppCompatActivity, types a
 * title, taps Done, and checks that the create request carries the typed title and the
 * organization 1 and module 4 passed to createTask. The contact lookup path is answered before the
 * panel opens.
 */
package com.taltevo.android.vendor.modual.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.task.activity.CreateTaskFragment;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The task create panel, shown as the task screens show it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TaskPanelScreensTest {
    @Rule
    public final Screens screens = new Screens();

    @After
    public void tearDown() throws Exception {
        // Runs 300 ms of queued main-thread work, so delayed work the panel posted finishes inside
        // this test.
        Screens.idleFor(300);
    }

    @Test
    public void createTaskSendsTheTypedTitleForTheModule() throws Exception {
        screens.server.setResponseJson("/org/findArchivesContact", "{\"contactName\":\"Ann\",\"targetId\":5,\"detailId\":50}");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The first two arguments of createTask come back as organizationId 1 and moduleId 4 in
        // the request asserted below.
        new PanelFullDialog.Builder(host).setPanelFragmentBuilder(CreateTaskFragment.createTask(1L, 4L, null)).show();
        Screens.idleFor(300);
        View dialog = null;
        // The panel shows through a DialogFragment in the host's fragment manager; its window's
        // decor view is the root searched for the panel's views, and if several are found the last
        // one wins.
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                dialog = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        assertNotNull(dialog);
        // the panel slides up when its window gets focus, as the system gives it
        Screens.focusPanel(host);
        ((EditText) dialog.findViewById(R.id.edit_title)).setText("Fix door");
        // Lets the text change settle before Done is tapped.
        Screens.idleFor(300);
        // the title bar's Done, by its word
        Screens.tap(dialog, dialog.getContext().getString(R.string.task_done_button));

        RecordedRequest sent = screens.sent("/generalTask/createGeneralTask");
        assertEquals("Fix door", sent.params.get("title"));
        assertEquals("4", sent.params.get("moduleId"));
        assertEquals("1", sent.params.get("organizationId"));
    }
}
