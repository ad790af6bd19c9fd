/*
 * Opens the work report list fragments inside FragmentLaunch for organization 7, feeds their list
 * requests canned JSON, and follows taps on to the screens they start. launch puts the
 * organization in the bundle and returns the hosting activity. Each test then reads the request
 * the list sent, checks that the id 7 went out under the parameter its endpoint uses, and asserts
 * rows by their text. Taps that start a screen are followed through the intent the list started,
 * which names the fragment FragmentLaunch should host.
 */
package com.taltevo.android.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.oa.workreport.activity.WorkReportModelActivity;
import com.taltevo.android.oa.workreport.fragment.WorkReportFormV2EditFragment;
import com.taltevo.android.oa.workreport.fragment.WorkReportReporterListFragment;
import com.taltevo.android.oa.workreport.fragment.WorkReportTableListFragment;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The work report lists, hosted by FragmentLaunch for an organization: the report types to write, and the reports handed in. */
@RunWith(RobolectricTestRunner.class)
public class WorkReportListsTest {
    @Rule
    public final Screens screens = new Screens();

    /**
     * Every list here is launched for organization 7, and the tests expect that id back as ownerId
     * or organizationId.
     */
    private static Activity launch(Class<?> fragment) {
        Bundle bundle = new Bundle();
        bundle.putLong("organizationId", 7L);
        return Screens.openFrom(a -> FragmentLaunch.launch(a, fragment.getName(), bundle));
    }

    @Test
    public void tableListShowsTheReportTypesAndOpensTheChosenOnesForm() throws Exception {
        screens.server.setResponseJson("/workReport/listActiveWorkReports",
                "{\"reports\":[{\"reportId\":1,\"reportName\":\"Daily\"},{\"reportId\":2,\"reportName\":\"Weekly\"}]}");
        Activity list = launch(WorkReportTableListFragment.class);
        // The list asks for the organization's report types under ownerId.
        assertEquals("7", screens.sent("/workReport/listActiveWorkReports").params.get("ownerId"));
        assertTrue(Screens.shows(list, "Daily"));
        assertTrue(Screens.shows(list, "Weekly"));

        RecyclerView rows = list.findViewById(R.id.rv_workreport_table_list);
        // Row 1 is the second report, Weekly, with reportId 2.
        Screens.tap(list.getWindow().getDecorView(), rows.getChildAt(1));
        Intent form = shadowOf(list).getNextStartedActivity();
        // The form also opens through FragmentLaunch, so the intent carries the fragment's class
        // name rather than an activity of its own.
        assertEquals(WorkReportFormV2EditFragment.class.getName(), form.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        Activity formScreen = Screens.open(form);
        RecordedRequest sent = screens.sent("/workReport/getWorkReportValItem");
        // The form loads its items for the chosen report, id 2.
        assertEquals("2", sent.params.get("reportId"));
        // The receivers' section: its label, and the "+" tile that opens the picker, with its picture and word.
        assertTrue(Screens.shows(formScreen, formScreen.getString(R.string.oa_report_receivers)));
        android.widget.ImageView plus = formScreen.findViewById(R.id.civ_avatar);
        assertTrue(Screens.visible(formScreen.getWindow().getDecorView(), plus));
        // A drawable with a positive intrinsic width means the tile shows a real picture.
        assertTrue(plus.getDrawable() != null && plus.getDrawable().getIntrinsicWidth() > 0); // not the cleared view
        assertTrue(Screens.shows(formScreen, formScreen.getString(R.string.oa_report_add_receiver)));
    }

    /** Pulled up after a first page that names its next anchor, the list of report types asks for the page after it. */
    @Test
    public void tableListAsksTheNextPageFromItsAnchor() throws Exception {
        StringBuilder reports = new StringBuilder();
        // Sixty entries, with ids 1 to 60 and names Type 1 to Type 60, make a first page long
        // enough to drag.
        for (int i = 1; i <= 60; i++) {
            reports.append(i > 1 ? "," : "").append("{\"reportId\":").append(i).append(",\"reportName\":\"Type ").append(i).append("\"}");
        }
        // nextPageAnchor 60 is the value the next request must carry.
        screens.server.setResponseJson("/workReport/listActiveWorkReports", "{\"nextPageAnchor\":60,\"reports\":[" + reports + "]}");
        Activity list = launch(WorkReportTableListFragment.class);
        screens.sent("/workReport/listActiveWorkReports");

        RecyclerView rows = list.findViewById(R.id.rv_workreport_table_list);
        // Drags at most five times and stops as soon as a second list request is recorded, so a
        // slow scroll gets a few chances without looping forever.
        for (int drag = 0; drag < 5 && screens.server.getRequests("/workReport/listActiveWorkReports").size() < 2; drag++) {
            Screens.dragUp(list.getWindow().getDecorView(), rows);
        }
        // The page request must send the first page's anchor, 60, as pageAnchor.
        assertEquals("60", screens.sent("/workReport/listActiveWorkReports").params.get("pageAnchor"));
    }

    /** A form-v2 organization's list offers the report templates in its menu: the screen lists them, and a row starts a report from its template. */
    @Test
    public void templatesMenuListsTwoTemplatesAndARowOpensAReportFromIt() throws Exception {
        // This organization's list reports the general_form_v2 model version and holds a single
        // report type.
        screens.server.setResponseJson("/workReport/listActiveWorkReports",
                "{\"formModelversion\":\"general_form_v2\",\"reports\":[{\"reportId\":1,\"reportName\":\"Daily\"}]}");
        screens.server.setResponseJson("/workReport/listUserReportTemplates",
                "[{\"id\":31,\"name\":\"Team daily\",\"reportId\":1,\"reportName\":\"Daily\"},"
                        + "{\"id\":32,\"name\":\"Team weekly\",\"reportId\":2,\"reportName\":\"Weekly\"}]");
        Activity list = launch(WorkReportTableListFragment.class);
        screens.sent("/workReport/listActiveWorkReports");
        // Clicks the menu item directly through the shadow, without opening the menu.
        shadowOf(list).clickMenuItem(R.id.menu_action_workreport_model);
        Activity templates = Screens.next(list, WorkReportModelActivity.class);
        // The templates screen asks for the organization's templates under organizationId.
        assertEquals("7", screens.sent("/workReport/listUserReportTemplates").params.get("organizationId"));
        assertTrue(Screens.seen(templates, "Team daily"));
        assertTrue(Screens.seen(templates, "Team weekly"));

        Screens.tap(templates.getWindow().getDecorView(), "Team weekly");
        Intent form = shadowOf(templates).getNextStartedActivity();
        assertEquals(WorkReportFormV2EditFragment.class.getName(), form.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        Screens.open(form);
        // Team weekly is template 32, and the new form applies it by that id.
        assertEquals("32", screens.sent("/workReport/applyUserReportTemplate").params.get("id"));
    }

    @Test
    public void reporterListShowsTheReportsHandedIn() throws Exception {
        // Both reports share one create and update time in epoch milliseconds, and only their
        // titles are checked.
        screens.server.setResponseJson("/workReport/listSubmittedWorkReportsVal",
                "{\"reportVals\":[{\"reportValId\":1,\"title\":\"Daily of Ann\",\"applierName\":\"Ann\",\"createTime\":1700000000000,\"updateTime\":1700000000000},"
                        + "{\"reportValId\":2,\"title\":\"Daily of Bob\",\"applierName\":\"Bob\",\"createTime\":1700000000000,\"updateTime\":1700000000000}]}");
        Activity list = launch(WorkReportReporterListFragment.class);
        assertEquals("7", screens.sent("/workReport/listSubmittedWorkReportsVal").params.get("ownerId"));
        assertTrue(Screens.shows(list, "Daily of Ann"));
        assertTrue(Screens.shows(list, "Daily of Bob"));
    }
}
