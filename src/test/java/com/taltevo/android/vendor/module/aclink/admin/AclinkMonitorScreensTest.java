/*
 * Opens the monitor screens through their own starters and checks how the stubbed monitor
 * endpoints shape what is shown. openLiveTab() starts MonitorActivity with appId 9, waits for the
 * privilege check, then finds the RealTimeMonitorFragment among the attached fragments. The
 * privilege answer primed beforehand decides whether listCurrentVideo is called at all. Other
 * tests reach ExceptionDetailActivity from its starter or by a tap on the exceptions tab, and
 * SearchMonitorActivity from its starter or from the label picker's search box, checking request
 * parameters and the text shown.
 */
package com.taltevo.android.vendor.module.aclink.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.sdk.widget.NavigatorSearchView;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.monitor.ExceptionDetailActivity;
import com.taltevo.android.vendor.module.aclink.admin.monitor.MonitorActivity;
import com.taltevo.android.vendor.module.aclink.admin.monitor.RealTimeMonitorFragment;
import com.taltevo.android.vendor.module.aclink.admin.monitor.SearchMonitorActivity;
import com.taltevo.android.vendor.module.aclink.admin.monitor.SearchMonitorByLabelActivity;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The monitor screen, opened as the project chooser opens it: its live tab asks the backend for
 * the monitor privilege, and only with it lists the cameras' videos.
 */
@RunWith(RobolectricTestRunner.class)
public class AclinkMonitorScreensTest {

    @Rule
    public final Screens rig = new Screens();

    /**
     * Callers must prime the privilege response first, because the check is sent as soon as the
     * screen opens.
     */
    private View openLiveTab() throws Exception {
        Bundle extras = new Bundle();
        extras.putLong("appId", 9L);
        MonitorActivity screen = Screens.openFrom(MonitorActivity.class, c -> MonitorActivity.actionActivity(c, extras));
        // Waits for the privilege request before searching for the tab.
        rig.sent("/aclink/monitor/checkMonitorPrivilege");
        // Scans the attached fragments by type; if none is a RealTimeMonitorFragment the helper
        // fails with "no live tab".
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RealTimeMonitorFragment) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("no live tab");
    }

    /** Job: with the privilege, the live tab lists the videos. */
    @Test
    public void liveTabListsTheVideosWithThePrivilege() throws Exception {
        rig.server.setResponse("/aclink/monitor/checkMonitorPrivilege", true);
        rig.server.setResponseJson("/aclink/monitor/listCurrentVideo",
                "{\"videos\":[{\"name\":\"Gate cam\"},{\"name\":\"Lobby cam\"}]}");
        View live = openLiveTab();
        rig.sent("/aclink/monitor/listCurrentVideo");

        // The two videos in the response become two adapter items.
        assertEquals(2, ((RecyclerView) live.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertTrue(Screens.visible(live.getRootView(), Screens.withText(live, "Lobby cam")));
    }

    /** Without the privilege nothing is listed and the filter bar hides. */
    @Test
    public void noPrivilegeListsNothing() throws Exception {
        rig.server.setResponse("/aclink/monitor/checkMonitorPrivilege", false);
        View live = openLiveTab();

        // Without the privilege the dropdown filter is GONE, and no video request is recorded at
        // all.
        assertEquals(View.GONE, live.findViewById(R.id.dropdownview).getVisibility());
        assertTrue(rig.server.getRequests("/aclink/monitor/listCurrentVideo").isEmpty());
    }

    /** Job: an exception's detail names its camera and door, and asks for that camera's video. */
    @Test
    public void exceptionDetailNamesTheCameraAndAsksForItsVideo() throws Exception {
        // The JSON carries no id, only the fields the detail displays and the camera it asks
        // about.
        ExceptionDetailActivity screen = Screens.openFrom(ExceptionDetailActivity.class,
                c -> ExceptionDetailActivity.actionActivity(c, "{\"createTime\":1700000000000,\"cameraId\":3,"
                        + "\"cameraName\":\"Gate cam\",\"doorAccessName\":\"East gate\",\"ownerName\":\"Park A\"}"));

        // The camera line joins cameraName and doorAccessName with full-width parentheses, e.g.
        // "Gate cam（East gate）".
        assertEquals("Gate cam（East gate）", ((TextView) screen.findViewById(R.id.tv_camera_info)).getText().toString());
        assertEquals("Park A", ((TextView) screen.findViewById(R.id.tv_owner_name)).getText().toString());
        RecordedRequest sent = rig.sent("/aclink/monitor/listCurrentVideo");
        // cameraId 3 from the exception JSON is sent as the string "3".
        assertEquals("3", sent.params.get("cameraId"));
    }

    /** Job: on the exceptions tab, a tap on an exception that carries no time opens its detail naming its camera. */
    @Test
    public void anExceptionWithoutATimeOpensItsDetailFromTheExceptionsTab() throws Exception {
        rig.server.setResponse("/aclink/monitor/checkMonitorPrivilege", true);
        // The single exception has no createTime, which is the case this test covers.
        rig.server.setResponseJson("/aclink/monitor/listExceptionWarning", "{\"dates\":[{\"date\":\"2024-05-01\",\"dtos\":"
                + "[{\"id\":1,\"cameraId\":3,\"cameraName\":\"Gate cam\",\"doorAccessName\":\"East gate\"}]}]}");
        Bundle extras = new Bundle();
        extras.putLong("appId", 9L);
        MonitorActivity monitor = Screens.openFrom(MonitorActivity.class, c -> MonitorActivity.actionActivity(c, extras));
        View root = monitor.getWindow().getDecorView();
        // Switches tabs by tapping the visible label text; the exceptions tab then sends
        // listExceptionWarning.
        Screens.tap(root, "异常告警");
        rig.sent("/aclink/monitor/listExceptionWarning");
        // Waits for the row's text before tapping it, so the tap lands on a bound item.
        Screens.waitFor(root, "Gate cam");
        Screens.tap(root, "Gate cam");

        // Takes the next screen started from the monitor.
        ExceptionDetailActivity screen = Screens.next(monitor, ExceptionDetailActivity.class);
        assertTrue(Screens.seen(screen, "Gate cam（East gate）"));
    }

    /** Job: the monitor search lists the videos found for the typed word. */
    @Test
    public void monitorSearchListsTheVideosFound() throws Exception {
        rig.server.setResponseJson("/aclink/monitor/listCurrentVideo",
                "{\"videos\":[{\"name\":\"Gate cam\"},{\"name\":\"Gate cam 2\"}]}");
        SearchMonitorActivity screen = Screens.openFrom(SearchMonitorActivity.class,
                c -> SearchMonitorActivity.actionActivity(c, "Gate", null, null));
        rig.sent("/aclink/monitor/listCurrentVideo");

        // The keyword given to the starter is sent as keyWord on the first video request.
        assertEquals("Gate", rig.server.getRequests("/aclink/monitor/listCurrentVideo").get(0).params.get("keyWord"));
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertTrue(Screens.seen(screen, "Gate cam 2"));
    }

    /** Job: a keyword search (no label) from the picker: the box's hint and a blank search's toast read whole. */
    @Test
    public void keywordSearchHintAndBlankSearchToastReadWhole() throws Exception {
        Activity picker = Screens.openFrom(c -> SearchMonitorByLabelActivity.Companion.actionActivity(c));
        NavigatorSearchView pickerBox = Screens.find(picker.getWindow().getDecorView(), NavigatorSearchView.class);
        pickerBox.setInputText("Gate");
        // Fires the search action the keyboard would, so the picker opens SearchMonitorActivity
        // for "Gate" with no label.
        pickerBox.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchMonitorActivity screen = Screens.next(picker, SearchMonitorActivity.class);
        NavigatorSearchView box = Screens.find(screen.getWindow().getDecorView(), NavigatorSearchView.class);
        box.setInputText("");
        // A blank search on the results screen is what raises the toast checked below.
        box.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.idle();

        // Both strings are trimmed and compared in full, so the hint and the toast must each read
        // the whole sentence.
        assertEquals("Enter a name to search", box.getQueryHint().toString().trim());
        assertEquals("Enter a name to search", ShadowToast.getTextOfLatestToast().trim());
    }
}
