/*
 * Drives the alarm and monitor screens of the access-control admin module under Robolectric
 * against the stub server held by the Screens rule. Each test sets a canned JSON answer for an
 * endpoint, opens a screen through its own launcher, then checks the parameters the server
 * recorded and the rows the lists show. Tab pages inside a ViewPager2 are reached by switching the
 * pager, idling the main looper and finding the fragment by class; visitorRequest and exceptionTab
 * hold the waits their tab tests share before a list can be read. Answers are set before the
 * screen opens because the first request goes out as the screen starts, and the paging tests
 * replace the answer only after the first page is shown, so the next request is the one that
 * receives it.
 */
package com.taltevo.android.vendor.module.aclink.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.taltevo.aclink.rest.aclink.AclinkValueOwnerType;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.alarm.AlarmActivity;
import com.taltevo.android.vendor.module.aclink.admin.alarm.CaptureRecordActivity;
import com.taltevo.android.vendor.module.aclink.admin.alarm.SearchVisitorActivity;
import com.taltevo.android.vendor.module.aclink.admin.alarm.VisitorFragment;
import com.taltevo.android.vendor.module.aclink.admin.monitor.ExceptionWarningFragment;
import com.taltevo.android.vendor.module.aclink.admin.monitor.MonitorActivity;
import com.taltevo.android.vendor.module.aclink.admin.monitor.SearchMonitorByLabelActivity;
import com.taltevo.android.vendor.module.aclink.admin.monitor.WarningItem;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The visitor alarms and their captures, and the monitor's exception tab and label search. */
@RunWith(RobolectricTestRunner.class)
public class AclinkAlarmMonitorPagesTest {

    /**
     * The alarm list endpoint; resident and visitor lists both use it and differ by the
     * visitorFlag parameter, so requests are told apart by that flag.
     */
    private static final String ALARMS = "/aclink/anjufang/alarm/alarmList";

    /**
     * Owns the stub server (s.server) and s.sent, which returns a request recorded for a path;
     * answers for each path are set through it before the screen that asks for them opens.
     */
    @Rule
    public final Screens s = new Screens();

    /**
     * Scans every fragment the activity's manager holds and returns the first of the given class;
     * fails the test, naming the class, when that tab's fragment has not been created yet.
     */
    private static <T extends Fragment> T page(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("not shown: " + type.getName());
    }

    /** The first alarm list request sent for visitors. */
    private RecordedRequest visitorRequest() throws Exception {
        // One-slot array so the polling lambda can store the match it finds.
        RecordedRequest[] hit = new RecordedRequest[1];
        // Polls the recorded alarm requests until one carries visitorFlag 1; requests from the
        // resident tab, which share the path, are passed over.
        Screens.idleUntil(() -> {
            for (RecordedRequest r : s.server.getRequests(ALARMS)) {
                if ("1".equals(r.params.get("visitorFlag"))) hit[0] = r;
            }
            return hit[0] != null;
        });
        // Fails with a message when polling ended without any visitor request recorded.
        assertTrue("no visitor alarms asked for", hit[0] != null);
        return hit[0];
    }

    /**
     * Page 1 of the pager is the visitor tab; setting it without smooth scrolling and idling the
     * looper creates the VisitorFragment, whose request must carry userFlag 0 and whose two canned
     * alarms become two rows.
     */
    @Test
    public void visitorTabListsTheVisitorAlarmsAndItsSearchFieldOpensTheSearch() throws Exception {
        s.server.setResponseJson(ALARMS, "{\"alarms\":[{\"id\":1,\"person\":{\"name\":\"Ann\"}},{\"id\":2,\"person\":{\"name\":\"Bob\"}}]}");
        AlarmActivity.actionActivity(Screens.caller());
        FragmentActivity screen = (FragmentActivity) Screens.started();
        ((ViewPager2) screen.findViewById(R.id.pager)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        VisitorFragment visitors = page(screen, VisitorFragment.class);

        assertEquals("0", visitorRequest().params.get("userFlag"));
        RecyclerView list = visitors.requireView().findViewById(R.id.recycler_view);
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // For these canned alarms a row reads the name, two spaces and an empty pair of
        // parentheses.
        assertTrue(Screens.seen(screen, "Ann  ()"));

        // The tap is dispatched from the decor view so it reaches the search field as a real touch
        // would, and must start the visitor search screen.
        Screens.tap(screen.getWindow().getDecorView(), visitors.requireView().findViewById(R.id.txt_search));
        assertTrue(Screens.started() instanceof SearchVisitorActivity);
    }

    /** Job: an empty next page of visitor alarms keeps the alarms already shown, without the empty hint. */
    @Test
    public void anEmptyNextVisitorPageKeepsTheShownAlarms() throws Exception {
        // Builds 30 alarms named Ann 1 to Ann 30, comma-joined; together with nextPageAnchor 5 the
        // answer tells the screen a further page exists.
        StringBuilder alarms = new StringBuilder();
        for (int i = 1; i <= 30; i++) {
            alarms.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"person\":{\"name\":\"Ann ").append(i).append("\"}}");
        }
        s.server.setResponseJson(ALARMS, "{\"nextPageAnchor\":5,\"alarms\":[" + alarms + "]}");
        AlarmActivity.actionActivity(Screens.caller());
        FragmentActivity screen = (FragmentActivity) Screens.started();
        ((ViewPager2) screen.findViewById(R.id.pager)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        VisitorFragment visitors = page(screen, VisitorFragment.class);
        visitorRequest();
        // Waits for the first page to be drawn before the answer is swapped, so the first request
        // still receives the 30 alarms.
        Screens.waitFor(screen, "Ann 1  ()");
        // From here each alarm request is answered with an empty list.
        s.server.setResponseJson(ALARMS, "{\"alarms\":[]}");

        // True once a visitor request carries pageAnchor 5, the anchor the first answer returned.
        java.util.function.BooleanSupplier nextAsked = () -> s.server.getRequests(ALARMS).stream()
                .anyMatch(r -> "1".equals(r.params.get("visitorFlag")) && "5".equals(r.params.get("pageAnchor")));
        // Drags the list upward until the next page is asked for; a false result means no drag
        // ever triggered it.
        assertTrue("next page not asked for",
                Screens.dragUpUntil(screen.getWindow().getDecorView(), visitors.requireView().findViewById(R.id.recycler_view), nextAsked));
        Screens.idle();
        // The last alarm of the first page is still shown, and the empty-list hint did not replace
        // it.
        assertTrue(Screens.seen(screen, "Ann 30  ()"));
        assertFalse(Screens.seen(screen, "暂无访客预警"));
    }

    @Test
    public void visitorSearchSendsTheKeyword() throws Exception {
        // One canned alarm answers the search; the field gets padded text and the IME search
        // action sends it.
        s.server.setResponseJson(ALARMS, "{\"alarms\":[{\"id\":1,\"person\":{\"name\":\"Ann\"}}]}");
        SearchVisitorActivity.Companion.actionActivity(Screens.caller());
        Activity search = Screens.started();
        TextView field = search.findViewById(R.id.search_src_text);
        field.setText(" Ann ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The keyword sent is the trimmed text, without the surrounding spaces.
        assertEquals("Ann", visitorRequest().params.get("keyword"));
        Screens.waitFor(search, "Ann  ()");
        assertTrue(Screens.seen(search, "Ann  ()"));
    }

    @Test
    public void capturesOfAnAlarmAreListed() throws Exception {
        // Captures of alarm 7: the id passed to the launcher is sent as the id parameter, and the
        // two canned records must become two rows.
        s.server.setResponseJson("/aclink/anjufang/alarm/visitorRecordList", "{\"records\":[{\"id\":1},{\"id\":2}]}");
        CaptureRecordActivity.actionActivity(Screens.caller(), 7L);
        Activity screen = Screens.started();

        assertEquals("7", s.sent("/aclink/anjufang/alarm/visitorRecordList").params.get("id"));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** The monitor with the privilege, on its exceptions tab once the first warnings are asked for. */
    private ExceptionWarningFragment exceptionTab() throws Exception {
        // The privilege check is answered true before the monitor opens; appId 42 travels in the
        // extras bundle.
        s.server.setResponse("/aclink/monitor/checkMonitorPrivilege", true);
        Bundle extras = new Bundle();
        extras.putLong("appId", 42L);
        MonitorActivity.actionActivity(Screens.caller(), extras);
        FragmentActivity screen = (FragmentActivity) Screens.started();
        ((ViewPager2) screen.findViewById(R.id.pager)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        // The list is asked for once the privilege answer has reached the main thread.
        Screens.idleUntil(() -> !s.server.getRequests("/aclink/monitor/listExceptionWarning").isEmpty());
        return page(screen, ExceptionWarningFragment.class);
    }

    @Test
    public void exceptionTabListsTheWarningsUnderTheirDate() throws Exception {
        s.server.setResponseJson("/aclink/monitor/listExceptionWarning",
                "{\"dates\":[{\"date\":\"2024-05-01\",\"dtos\":[{\"id\":1,\"createTime\":1714550000000},{\"id\":2,\"createTime\":1714560000000}]}]}");
        ExceptionWarningFragment warnings = exceptionTab();

        ListView list = warnings.requireView().findViewById(R.id.list);
        Screens.idleUntil(() -> Screens.rows(list) == 3);
        assertEquals(3, Screens.rows(list));
    }

    /** Job: dragging to the end of the warnings adds the next page below the ones shown. */
    @Test
    public void exceptionTabAddsTheNextPageBelowTheShownWarnings() throws Exception {
        // 40 warnings under a single date yield 41 rows, reached before the answer is replaced by
        // the next page.
        StringBuilder dtos = new StringBuilder();
        for (int i = 1; i <= 40; i++) {
            dtos.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"createTime\":1714640000000}");
        }
        s.server.setResponseJson("/aclink/monitor/listExceptionWarning",
                "{\"nextPageAnchor\":5,\"dates\":[{\"date\":\"2024-05-02\",\"dtos\":[" + dtos + "]}]}");
        ExceptionWarningFragment warnings = exceptionTab();
        ListView list = warnings.requireView().findViewById(R.id.list);
        Screens.idleUntil(() -> Screens.rows(list) == 41);
        // The next page has a further anchor: one drag may ask for it more than once.
        s.server.setResponseJson("/aclink/monitor/listExceptionWarning",
                "{\"nextPageAnchor\":9,\"dates\":[{\"date\":\"2024-05-01\",\"dtos\":[{\"id\":41,\"createTime\":1714550000000}]}]}");

        assertTrue("next page not asked for", Screens.dragUpUntil(warnings.requireActivity().getWindow().getDecorView(), list,
                () -> s.server.getRequests("/aclink/monitor/listExceptionWarning").size() >= 2));
        // The second recorded request is the next page, carrying anchor 5 from the first answer.
        assertEquals("5", s.server.getRequests("/aclink/monitor/listExceptionWarning").get(1).params.get("pageAnchor"));
        // The first page's date and 40 warnings stay on top, the next page's date and warning follow.
        Screens.idleUntil(() -> Screens.rows(list) >= 43);
        // Row 0 is the first page's date; row 41, after that date and its 40 warnings, is the next
        // page's date, so the new page was appended below rather than placed on top.
        assertEquals("2024-05-02", ((WarningItem) list.getItemAtPosition(0)).text);
        assertEquals("2024-05-01", ((WarningItem) list.getItemAtPosition(41)).text);
    }

    /** Job: after the first answer the filter row shows each filter with its starting choice (all types, the recent days). */
    @Test
    public void exceptionTabFiltersReadTheirStartingChoices() throws Exception {
        // An empty date list is enough for the filter row to appear once the answer arrives.
        s.server.setResponseJson("/aclink/monitor/listExceptionWarning", "{\"dates\":[]}");
        ExceptionWarningFragment warnings = exceptionTab();
        android.view.View root = warnings.requireActivity().getWindow().getDecorView();
        Screens.idleUntil(() -> warnings.requireView().findViewById(R.id.filter_container).isShown());
        // Expected texts, paired by index with the three filter views; each must also be visible
        // on screen, not merely set.
        String[] shown = {"All types", "Camera", "Recent 7 days"};
        int[] filters = {R.id.tv_type, R.id.tv_camera, R.id.tv_time_slot};
        for (int i = 0; i < filters.length; i++) {
            TextView filter = warnings.requireView().findViewById(filters[i]);
            assertEquals(shown[i], filter.getText().toString());
            assertTrue(shown[i], Screens.visible(root, filter));
        }
    }

    /** Job: a tap checks a camera in the camera filter, and Done asks for that camera's warnings. */
    @Test
    public void cameraFilterDoneFiltersByTheCheckedCamera() throws Exception {
        // Two cameras, ids 3 and 4; the camera filter opens a popup whose list is laid out so its
        // row views exist before they are clicked.
        s.server.setResponseJson("/aclink/monitor/listLocalCameras",
                "{\"aclinkCameras\":[{\"id\":3,\"name\":\"Gate cam\"},{\"id\":4,\"name\":\"Lobby cam\"}]}");
        ExceptionWarningFragment warnings = exceptionTab();
        s.sent("/aclink/monitor/listLocalCameras");
        Screens.idle();
        Screens.tap(warnings.requireActivity().getWindow().getDecorView(), warnings.requireView().findViewById(R.id.camera_filter_container));
        android.view.View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView cameras = filter.findViewById(R.id.list);
        Screens.layOut(filter);
        // Row 1 is the camera with id 4; its row view must report itself checked after the click.
        cameras.performItemClick(cameras.getChildAt(1), 1, 1);
        assertTrue(((android.widget.Checkable) cameras.getChildAt(1)).isChecked());
        filter.findViewById(R.id.tv_confirm).performClick();

        // The second warning request is the one Done sends; it must list only camera 4, so
        // cameraIds[1] is absent.
        Screens.idleUntil(() -> s.server.getRequests("/aclink/monitor/listExceptionWarning").size() == 2);
        RecordedRequest filtered = s.server.getRequests("/aclink/monitor/listExceptionWarning").get(1);
        assertEquals("4", filtered.params.get("cameraIds[0]"));
        assertEquals(null, filtered.params.get("cameraIds[1]"));
    }

    /** Job: after a page whose answer carries a next anchor, a filter change (camera Done) asks for the first page. */
    @Test
    public void filterChangeAfterAPageWithANextAnchorAsksForTheFirstPage() throws Exception {
        // The first answer carries anchor 77 and one warning, so the list shows two rows before
        // the filter is used.
        s.server.setResponseJson("/aclink/monitor/listLocalCameras", "{\"aclinkCameras\":[{\"id\":3,\"name\":\"Gate cam\"}]}");
        s.server.setResponseJson("/aclink/monitor/listExceptionWarning",
                "{\"nextPageAnchor\":77,\"dates\":[{\"date\":\"2024-05-01\",\"dtos\":[{\"id\":1,\"createTime\":1714550000000}]}]}");
        ExceptionWarningFragment warnings = exceptionTab();
        s.sent("/aclink/monitor/listLocalCameras");
        ListView list = warnings.requireView().findViewById(R.id.list);
        Screens.idleUntil(() -> Screens.rows(list) == 2);
        Screens.tap(warnings.requireActivity().getWindow().getDecorView(), warnings.requireView().findViewById(R.id.camera_filter_container));
        android.view.View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView cameras = filter.findViewById(R.id.list);
        Screens.layOut(filter);
        cameras.performItemClick(cameras.getChildAt(0), 0, 0);
        filter.findViewById(R.id.tv_confirm).performClick();

        Screens.idleUntil(() -> s.server.getRequests("/aclink/monitor/listExceptionWarning").size() == 2);
        RecordedRequest filtered = s.server.getRequests("/aclink/monitor/listExceptionWarning").get(1);
        assertEquals("3", filtered.params.get("cameraIds[0]"));
        // The filtered request carries camera 3 and no pageAnchor, so the filter change starts
        // again from the first page instead of going on from 77.
        assertEquals(null, filtered.params.get("pageAnchor"));
    }

    /** Job: the label search of a project chosen in the public monitor entry asks for that project's labels. */
    @Test
    public void labelSearchOfAProjectAsksForTheProjectsLabels() throws Exception {
        // The route with ownerType 0 opens the project chooser; tapping the one project answered
        // opens the monitor for project 11, and the privilege check carries that ownerId.
        s.server.setResponseJson("/module/listUserRelatedCategoryProjectByModuleId",
                "{\"dtos\":[{\"projectId\":11,\"projectName\":\"Garden Court\"}]}");
        s.server.setResponse("/aclink/monitor/checkMonitorPrivilege", true);
        Activity chooser = Screens.routeFrom("zl://access-control3/index?sceneType=1&ownerType=0&displayName=Monitor");
        Screens.waitFor(chooser, "Garden Court");
        Screens.tap(chooser.getWindow().getDecorView(), "Garden Court");
        Activity monitor = Screens.next(chooser);
        assertEquals("11", s.sent("/aclink/monitor/checkMonitorPrivilege").params.get("ownerId"));
        Screens.idle();
        // The search menu item opens the label search, whose label request must carry project 11
        // and the community owner-type code.
        shadowOf(monitor).clickMenuItem(R.id.search);
        Screens.next(monitor);

        RecordedRequest labels = s.sent("/aclink/monitor/listLabels");
        assertEquals("11", labels.params.get("ownerId"));
        assertEquals(String.valueOf(AclinkValueOwnerType.COMMUNITY.getCode()), labels.params.get("ownerType"));
    }

    @Test
    public void labelSearchListsTheCameraLabels() throws Exception {
        // Label search opened on its own: the two canned labels must become two rows, one reading
        // Lobby.
        s.server.setResponseJson("/aclink/monitor/listLabels", "{\"dtos\":[{\"id\":1,\"name\":\"Gate\"},{\"id\":2,\"name\":\"Lobby\"}]}");
        SearchMonitorByLabelActivity.Companion.actionActivity(Screens.caller());
        Activity screen = Screens.started();

        s.sent("/aclink/monitor/listLabels");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(Screens.seen(screen, "Lobby"));
    }
}
