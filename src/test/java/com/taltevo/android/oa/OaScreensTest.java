/*
 * Robolectric tests that open the OA screens: contact, department and label pickers, the file
 * manager, warehouse searches, work reports, supervisors and the task panel. Each screen is opened
 * through a route link or its own starter method. Each test first sets canned JSON answers by path
 * on screens.server, because the screens ask on opening. It then reads back the recorded request's
 * params and checks the shown text, icons or layout. Pickers opened from another screen have their
 * intent caught and opened by the test, and their result is handed back by hand with
 * receiveResult. Single picks are also read from the static ListUtils.selectedStaticList.
 */
package com.taltevo.android.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;

import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;

import com.taltevo.android.oa.contacts.activity.OAContactsDepartmentSelectActivity;
import com.taltevo.android.oa.contacts.activity.OAContactsLabelSelectActivity;
import com.taltevo.android.oa.contacts.activity.OAContactsSelectActivity;
import com.taltevo.android.oa.contacts.activity.OAContactsListActivity;
import com.taltevo.android.oa.workreport.activity.WorkReportDetailActivity;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectParamenter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelected;
import com.taltevo.android.oa.contacts.utils.ListUtils;
import com.taltevo.android.oa.filemanager.activity.FileManagerMainActivity;
import com.taltevo.android.oa.goodsreceive.activity.GoodSearchActivity;
import com.taltevo.android.oa.material.activity.MaterialSearchActivity;
import com.taltevo.android.oa.workreport.activity.WorkReportModelEditActivity;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.task.activity.CreateTaskFragment;
import com.taltevo.android.vendor.modual.workflow.ChooseSupervisorActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.workReport.WorkReportValDTO;
import com.taltevo.rest.neworganization.OrganizationMemberDetailDTO;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.stubserver.RecordedRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The OA screens, opened by their routes or their callers' intents, against the backend stand-in: what each asks for. */
@RunWith(RobolectricTestRunner.class)
public class OaScreensTest {
    /**
     * JUnit makes a new test instance per test, so each test gets a fresh rule with its own server
     * and recorded requests.
     */
    @Rule
    public final Screens screens = new Screens();

    /**
     * The filter popup dropped under a screen's bar (no screen of the tree opens it yet), its network blocked (error()):
     * it shows its Retry, which reaches the retry listener, and not the Reset / Submit of the filters it could not load.
     */
    @Test
    public void filterPopupWithTheNetworkBlockedShowsItsRetry() throws Exception {
        // The popup needs an activity context and a content view to drop under; the caller
        // activity gives both.
        Activity host = Screens.caller();
        com.taltevo.android.oa.base.view.pop.FilterPopupView popup = new com.taltevo.android.oa.base.view.pop.FilterPopupView(host);
        // The lambda can only capture effectively final locals, so a one-slot array carries out
        // the view the listener receives.
        View[] retried = new View[1];
        popup.setOnRetryButtonClickListener(v -> retried[0] = v);
        new com.lxj.xpopup.XPopup.Builder(host).atView(host.findViewById(android.R.id.content)).asCustom(popup).show();
        // Lets the queued show run, so the popup's views are laid out before they are searched.
        Screens.idle();
        // Lookups search the popup's own window tree, not the host's, since the popup is shown
        // apart from the activity content.
        View root = popup.getRootView();
        // Submit is visible before error(), so its hidden state at the end is caused by error()
        // and not by the initial layout.
        assertTrue(Screens.visible(root, popup.findViewById(R.id.tv_filter_submit))); // the filters' own state
        popup.error();
        // The Retry is found by the string resource, so the check follows the app's translation
        // and not a fixed English word.
        TextView retry = Screens.withText(root, host.getString(R.string.button_retry));
        assertNotNull(retry);
        assertTrue(Screens.visible(root, retry));
        assertFalse(Screens.visible(root, popup.findViewById(R.id.tv_filter_reset)));
        assertFalse(Screens.visible(root, popup.findViewById(R.id.tv_filter_submit)));
        Screens.tap(root, retry);
        // The listener receives the tapped button itself, so checking its id proves the tap
        // reached the retry listener and no other view.
        assertEquals(R.id.btn_filter_popupwindow_retry, retried[0].getId());
    }

    @Test
    public void contactsRouteLoadsTheOrganizationOfTheLink() throws Exception {
        // The organizationId=7 in the link's query must arrive as the request's organizationId
        // param; params are compared as strings, hence "7".
        Screens.route("zl://enterprise/contact?organizationId=7");
        RecordedRequest sent = screens.sent("/ui/user/getRelevantContactInfo");
        assertNotNull(sent);
        assertEquals("7", sent.params.get("organizationId"));
    }

    /** The department picker shows the user's department and the organisation; its next level lists the departments, and a tapped one is picked. */
    @Test
    public void departmentSelectAsksForTheDepartmentTree() throws Exception {
        // The answer is set before the activity opens, because the activity asks for the tree on
        // opening.
        screens.server.setResponseJson("/org/fetchOrganizationMemberTree", TREE);
        // Organization 7, select type 1 (a single pick), matching the root of TREE.
        Activity activity = Screens.openFrom(a -> OAContactsDepartmentSelectActivity.actionActivityForResult(a, parameter(7L, 1)));
        RecordedRequest sent = screens.sent("/org/fetchOrganizationMemberTree");
        // The list param is sent with indexed keys, so its first data type is read as
        // dataTypes[0].
        assertEquals("organization", sent.params.get("dataTypes[0]"));
        assertEquals("7", sent.params.get("topOrganizationId"));
        View root = activity.getWindow().getDecorView();
        // The tree answer arrives after opening, so the test waits for the root name Acme rather
        // than checking at once.
        assertTrue(Screens.idleUntil(() -> Screens.shows(activity, "Acme")));
        // The tap goes to the next-level area of Acme's row, found by climbing from its text up to
        // the RecyclerView child.
        Screens.tap(root, rowOf(root, "Acme").findViewById(R.id.ll_next_level));
        assertTrue(Screens.shows(activity, "Sales"));
        assertTrue(Screens.shows(activity, "Ops"));
        Screens.tap(root, "Ops");
        // A single pick finishes the picker on the tap, with no confirm step.
        assertTrue(activity.isFinishing());
        // The pick is read from the static ListUtils list, so this count reflects what the picker
        // stored there.
        assertEquals(1, ListUtils.selectedStaticList.size());
    }

    /** Picking one department while another comes preselected: the tapped one alone is handed back. */
    @Test
    public void singleDepartmentSelectReturnsOnlyTheTappedOne() throws Exception {
        screens.server.setResponseJson("/org/fetchOrganizationMemberTree", TREE);
        // Sales (id 8 in TREE) is marked selected before opening, to see whether a preselection
        // survives a single pick.
        OAContactsSelected sales = new OAContactsSelected(GsonHelper.fromJson("{\"id\":8,\"name\":\"Sales\"}", OrganizationDTO.class));
        sales.setSelectStatus(1);
        OAContactsSelectParamenter parameter = parameter(7L, 1);
        parameter.setPreprocessList(new ArrayList<>(Collections.singletonList(sales)));
        Activity activity = Screens.openFrom(a -> OAContactsDepartmentSelectActivity.actionActivityForResult(a, parameter));
        View root = activity.getWindow().getDecorView();
        assertTrue(Screens.idleUntil(() -> Screens.shows(activity, "Acme")));
        Screens.tap(root, rowOf(root, "Acme").findViewById(R.id.ll_next_level));
        Screens.tap(root, "Ops");
        assertTrue(activity.isFinishing());
        assertEquals(1, ListUtils.selectedStaticList.size());
        // Id 9 is Ops in TREE, so the one entry is the tapped department, and preselected Sales
        // (8) was dropped.
        assertEquals(Long.valueOf(9L), ListUtils.selectedStaticList.get(0).getOrganizationDTO().getId());
    }

    /**
     * Two groups holding three labels. The label picker asks the same tree endpoint as the
     * department picker, differing only in its data type, so this answer is set on that path.
     */
    private static final String LABEL_GROUPS = "{\"labelGroups\":["
            + "{\"id\":1,\"name\":\"Teams\",\"labels\":[{\"id\":11,\"name\":\"Red team\"},{\"id\":12,\"name\":\"Blue team\"}]},"
            + "{\"id\":2,\"name\":\"Roles\",\"labels\":[{\"id\":21,\"name\":\"Leads\"}]}]}";

    /** The label picker lists the label groups; a tapped group opens its labels, and a tapped label is picked. */
    @Test
    public void labelSelectAsksForTheLabelGroups() throws Exception {
        screens.server.setResponseJson("/org/fetchOrganizationMemberTree", LABEL_GROUPS);
        Activity activity = Screens.openFrom(a -> OAContactsLabelSelectActivity.actionActivityForResult(a, parameter(7L, 1)));
        RecordedRequest sent = screens.sent("/org/fetchOrganizationMemberTree");
        // The label picker asks for label_group_all where the department picker asked for
        // organization.
        assertEquals("label_group_all", sent.params.get("dataTypes[0]"));
        assertEquals("7", sent.params.get("topOrganizationId"));
        View root = activity.getWindow().getDecorView();
        assertTrue(Screens.idleUntil(() -> Screens.shows(activity, "Teams")));
        assertTrue(Screens.shows(activity, "Roles"));
        Screens.tap(root, "Teams");
        assertTrue(Screens.shows(activity, "Red team"));
        assertTrue(Screens.shows(activity, "Blue team"));
        Screens.tap(root, "Blue team");
        // Select type 1 finishes on the first label tapped.
        assertTrue(activity.isFinishing());
    }

    /** Picking several labels: a ticked label counts on the OK bar, which lies below the title bar, and OK returns it. */
    @Test
    public void multiLabelSelectCountsOnItsOkBelowTheTitleBar() throws Exception {
        screens.server.setResponseJson("/org/fetchOrganizationMemberTree", LABEL_GROUPS);
        // Select type 2 allows several picks, so tapping a label ticks it instead of finishing.
        Activity activity = Screens.openFrom(a -> OAContactsLabelSelectActivity.actionActivityForResult(a, parameter(7L, 2)));
        // The request is fetched without checks; this test is about the picker's OK bar.
        screens.sent("/org/fetchOrganizationMemberTree");
        View root = activity.getWindow().getDecorView();
        assertTrue(Screens.idleUntil(() -> Screens.shows(activity, "Teams")));
        Screens.tap(root, "Teams");
        Screens.tap(root, "Blue team");
        // The confirm label is formatted with the count of ticked labels, 1 after tapping Blue
        // team.
        String ok = activity.getString(R.string.oa_contacts_confirm_format, 1);
        assertTrue(Screens.seen(activity, ok));
        // Window coordinates are read into two-element arrays as x then y; only y (index 1) is
        // compared.
        int[] bar = new int[2];
        int[] button = new int[2];
        activity.findViewById(R.id.base_toolbar).getLocationInWindow(bar);
        Screens.withText(root, ok).getLocationInWindow(button);
        // The button's top must be at or below the toolbar's bottom, e.g. a bar at y 24 with
        // height 56 needs the button at y 80 or more.
        assertTrue(button[1] >= bar[1] + activity.findViewById(R.id.base_toolbar).getHeight());
        Screens.tap(root, ok);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileManagerListsTheCatalogs() throws Exception {
        // Two catalogs, whose names are then expected in the list.
        screens.server.setResponseJson("/fileManagement/listAvailableFileCatalogs", "{\"catalogs\":[{\"id\":1,\"name\":\"Plans\"},{\"id\":2,\"name\":\"Minutes\"}]}");
        Activity activity = Screens.openFrom(a -> FileManagerMainActivity.actionActivity(a, new Bundle()));
        RecordedRequest sent = screens.sent("/fileManagement/listAvailableFileCatalogs");
        // The owner type is sent as the fixed string EhOrganizations.
        assertEquals("EhOrganizations", sent.params.get("ownerType"));
        assertTrue(Screens.shows(activity, "Plans"));
        assertTrue(Screens.shows(activity, "Minutes"));
    }

    @Test
    public void goodSearchLooksInTheWarehouseAndCategory() throws Exception {
        screens.server.setResponseJson("/warehouse/searchMaterialsByCategoryId", MATERIALS);
        // Warehouse 3 and category 4 are passed in and must come back as the request's params.
        Activity activity = Screens.openFrom(a -> GoodSearchActivity.actionActivityForResult(a, 3L, 4L, 1));
        RecordedRequest sent = screens.sent("/warehouse/searchMaterialsByCategoryId");
        assertEquals("3", sent.params.get("warehouseId"));
        assertEquals("4", sent.params.get("categoryId"));
        assertTrue(Screens.shows(activity, "Bolt"));
        assertTrue(Screens.shows(activity, "Nut"));
    }

    @Test
    public void goodsReceiveRouteChecksTheOrganizationsWarehouse() throws Exception {
        // A current community with id 2 is set before routing, so the warehouse screen opens with
        // one in place.
        CommunityModel community = new CommunityModel();
        community.setId(2L);
        CommunityHelper.setCurrent(community, false);
        // A privilege flag of 1 in the answer is what lets the screen show the material stock
        // check.
        screens.server.setResponseJson("/warehouse/checkWarehouseAvailable", "{\"materialInventoryPrivilegeFlag\":1}");
        Activity activity = Screens.route("zl://warehouse/index?organizationId=5&displayName=Stock");
        RecordedRequest sent = screens.sent("/warehouse/checkWarehouseAvailable");
        // The organization id is taken from the link (5), not from the current community (2).
        assertEquals("5", sent.params.get("organizationId"));
        assertTrue(Screens.seen(activity, "Stock check")); // the privilege shows the material check
    }

    @Test
    public void materialSearchLooksInTheWarehouseAndCategory() throws Exception {
        screens.server.setResponseJson("/warehouse/searchMaterialsByCategoryId", MATERIALS);
        // The same search as GoodSearchActivity with other ids (13, 14), so the params must follow
        // the ids passed and not fixed values.
        Activity activity = Screens.openFrom(a -> MaterialSearchActivity.actionActivityForResult(a, 13L, 14L, 1));
        RecordedRequest sent = screens.sent("/warehouse/searchMaterialsByCategoryId");
        assertEquals("13", sent.params.get("warehouseId"));
        assertEquals("14", sent.params.get("categoryId"));
        assertTrue(Screens.shows(activity, "Bolt"));
        assertTrue(Screens.shows(activity, "Nut"));
    }

    @Test
    public void workReportModelEditListsTheOrganizationsReports() throws Exception {
        // Both answers are set before opening, because the screen asks for the report list and
        // then for the chosen report's template.
        screens.server.setResponseJson("/workReport/listActiveWorkReports", "{\"reports\":[{\"reportId\":1,\"reportName\":\"Daily\"},{\"reportId\":2,\"reportName\":\"Weekly\"}]}");
        screens.server.setResponseJson("/workReport/getUserReportTemplatePageInfo", "{\"reportId\":1,\"name\":\"Daily\",\"formField\":[]}");
        Activity activity = Screens.openFrom(a -> WorkReportModelEditActivity.actionActivityForResult(a, 8L, null, 1));
        RecordedRequest sent = screens.sent("/workReport/listActiveWorkReports");
        // The 8 passed to the starter is sent as the owner id of the listed reports.
        assertEquals("8", sent.params.get("ownerId"));
        // A new template takes the first report type: it is shown, and its form is asked for.
        assertEquals("1", screens.sent("/workReport/getUserReportTemplatePageInfo").params.get("reportId"));
        assertTrue(Screens.shows(activity, "Daily"));
        // The report type row opens the picker of the organisation's report types.
        View root = activity.getWindow().getDecorView();
        // The select-type row is tapped by view, so the check is that its tap shows the picker
        // view.
        Screens.tap(root, activity.findViewById(R.id.ll_select_type));
        assertTrue(activity.findViewById(R.id.picker).isShown());
    }

    @Test
    public void contactsListShowsTheMembersItIsHanded() throws Exception {
        // Members carry only a contact name; the list needs nothing more to show them.
        List<OrganizationMemberDetailDTO> members = new ArrayList<>();
        for (String name : new String[]{"Ann", "Bob"}) {
            OrganizationMemberDetailDTO member = new OrganizationMemberDetailDTO();
            member.setContactName(name);
            members.add(member);
        }
        Activity activity = Screens.openFrom(a -> OAContactsListActivity.actionActivity(a, 7L, "Sales", members, false));
        assertTrue(Screens.shows(activity, "Ann"));
        assertTrue(Screens.shows(activity, "Bob"));
    }

    /**
     * A label's members as OAContactsFragment opens them (the call shown): Carl, with a phone, has a call button with
     * an area whose tap dials him; Dora (targetId 0) is tagged as not registered.
     */
    @Test
    public void labelMembersListCallsAMemberAndTagsAnUnregisteredOne() throws Exception {
        List<OrganizationMemberDetailDTO> members = new ArrayList<>();
        // Carl has a nonzero targetId and a contactToken; Dora has targetId 0 and no token.
        members.add(GsonHelper.fromJson("{\"contactName\":\"Carl\",\"targetId\":11,\"contactToken\":\"13800000011\"}", OrganizationMemberDetailDTO.class));
        members.add(GsonHelper.fromJson("{\"contactName\":\"Dora\",\"targetId\":0}", OrganizationMemberDetailDTO.class));
        Activity activity = Screens.openFrom(a -> OAContactsListActivity.actionActivity(a, 7L, "Sales", members, true));
        // The call and unregistered-tag checks are shared with ContactsScreensTest, which takes
        // the activity, the callable name, its number and the unregistered name.
        ContactsScreensTest.callDialsAndUnregisteredIsTagged(activity, "Carl", "13800000011", "Dora");
    }

    /**
     * A flow case's "add supervisor" opens the contact picker as ChooseSupervisorActivity builds its parameter (the case's
     * organisation, several may be picked, its title); tapping two members checks them, confirming hands both back,
     * and the supervisors screen shows them.
     */
    @Test
    public void addSupervisorPicksTwoColleaguesAndGetsBothBack() throws Exception {
        // An empty supervisor list with the modify flag 1 lets the screen offer adding a
        // supervisor; both answers are set before opening.
        screens.server.setResponseJson("/flow/getSupervisorInFlowCase", "{\"supervisorModifyFlag\":1,\"supervisor\":[]}");
        screens.server.setResponseJson("/org/fetchOrganizationMemberTree", TREE);
        Activity supervisors = Screens.openFrom(a -> ChooseSupervisorActivity.actionActivity(a, 7L, 15L));
        screens.sent("/flow/getSupervisorInFlowCase");
        Screens.tap(supervisors.getWindow().getDecorView(), supervisors.getString(R.string.task_add_supervisor));
        // Robolectric records the started intent instead of launching it, so the test opens the
        // picker itself from that intent.
        Intent pick = org.robolectric.Shadows.shadowOf(supervisors).getNextStartedActivity();
        Activity activity = Screens.open(pick);
        RecordedRequest sent = screens.sent("/org/fetchOrganizationMemberTree");
        assertEquals("7", sent.params.get("topOrganizationId"));
        assertEquals("organization", sent.params.get("dataTypes[0]"));
        // The supervisor picker asks for private label groups as a second data type besides the
        // organization.
        assertEquals("label_group_private", sent.params.get("dataTypes[1]"));
        View root = activity.getWindow().getDecorView();
        assertTrue(Screens.idleUntil(() -> Screens.shows(activity, "Carl")));
        // The picker's title is the same add-supervisor string the parent screen showed.
        assertTrue(Screens.seen(activity, activity.getString(R.string.task_add_supervisor)));
        Screens.tap(root, "Carl");
        ImageView status = rowOf(root, "Carl").findViewById(R.id.oa_status_view);
        // Drawables cannot be compared directly, so the status icon is identified by the resource
        // it was created from.
        assertEquals(R.drawable.organization_multiple_selection_selected_icon, org.robolectric.Shadows.shadowOf(status.getDrawable()).getCreatedFromResId());
        Screens.layOut(root); // the tap relaid the screen out at Robolectric's size, with Dora's row below it
        Screens.tap(root, "Dora");
        // Several picks are confirmed with the mbt_sure button, which finishes the picker.
        Screens.tap(activity, R.id.mbt_sure);
        assertTrue(activity.isFinishing());
        // The picker's result code is handed to the supervisors screen by hand, with no data
        // intent; the screen then has to show both picked names.
        org.robolectric.Shadows.shadowOf(supervisors).receiveResult(pick, org.robolectric.Shadows.shadowOf(activity).getResultCode(), null);
        assertTrue(Screens.idleUntil(() -> Screens.seen(supervisors, "Carl") && Screens.seen(supervisors, "Dora")));
    }

    /** Two colleagues ticked in the picker; one removed in the chosen list, left by the toolbar's up arrow, is no longer ticked. */
    @Test
    public void removedInTheChosenListAndLeftByUpIsUntickedInThePicker() throws Exception {
        screens.server.setResponseJson("/org/fetchOrganizationMemberTree", TREE);
        // Select type 2, so taps tick members and the chosen list can be opened.
        Activity picker = Screens.openFrom(a -> OAContactsSelectActivity.actionActivityForResult(a, parameter(7L, 2)));
        View root = picker.getWindow().getDecorView();
        assertTrue(Screens.idleUntil(() -> Screens.shows(picker, "Carl")));
        Screens.tap(root, "Carl");
        // As in the supervisor test, the tap on Carl relaid the screen, so it is laid out again
        // before Dora's row is tapped.
        Screens.layOut(root);
        Screens.tap(root, "Dora");
        // iv_more opens the chosen-members screen, whose intent is caught and opened below.
        Screens.tap(picker, R.id.iv_more);
        Intent more = org.robolectric.Shadows.shadowOf(picker).getNextStartedActivity();
        Activity chosen = Screens.open(more);
        View list = chosen.getWindow().getDecorView();
        Screens.tap(list, rowOf(list, "Carl").findViewById(R.id.iv_delete));
        // The home item is the toolbar's up arrow, the exit whose effect on the ticks is checked
        // here.
        org.robolectric.Shadows.shadowOf(chosen).clickMenuItem(android.R.id.home);
        assertTrue(chosen.isFinishing());
        // The chosen screen's result code goes back to the picker by hand, as Robolectric caught
        // the intent instead of running it.
        org.robolectric.Shadows.shadowOf(picker).receiveResult(more, org.robolectric.Shadows.shadowOf(chosen).getResultCode(), null);
        Screens.idle();
        // The picker is laid out again so both rows exist before their icons are looked up.
        Screens.layOut(root);
        ImageView carl = rowOf(root, "Carl").findViewById(R.id.oa_status_view);
        ImageView dora = rowOf(root, "Dora").findViewById(R.id.oa_status_view);
        // Carl, removed in the chosen list, is back to the blank icon, while Dora keeps the
        // selected one.
        assertEquals(R.drawable.organization_multiple_selection_blank_icon, org.robolectric.Shadows.shadowOf(carl.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.organization_multiple_selection_selected_icon, org.robolectric.Shadows.shadowOf(dora.getDrawable()).getCreatedFromResId());
    }

    /** Three colleagues in the chosen list: after the first is removed, the delete on the row that moved up to show the third removes the third. */
    @Test
    public void deleteOnARowMovedUpInTheChosenListRemovesThatRow() throws Exception {
        // The replaced text ends Dora's entry, the last of the root's members, so Eve (id 33)
        // becomes a third root member after Dora.
        screens.server.setResponseJson("/org/fetchOrganizationMemberTree", TREE.replace("\"organizationId\":7}]},",
                "\"organizationId\":7},{\"detailId\":33,\"targetId\":33,\"contactName\":\"Eve\",\"organizationId\":7}]},"));
        Activity picker = Screens.openFrom(a -> OAContactsSelectActivity.actionActivityForResult(a, parameter(7L, 2)));
        View root = picker.getWindow().getDecorView();
        assertTrue(Screens.idleUntil(() -> Screens.shows(picker, "Eve")));
        // Each tap relays the screen, so the rows are laid out again before every tap.
        for (String name : new String[] {"Carl", "Dora", "Eve"}) {
            Screens.layOut(root);
            Screens.tap(root, name);
        }
        Screens.tap(picker, R.id.iv_more);
        Activity chosen = Screens.open(org.robolectric.Shadows.shadowOf(picker).getNextStartedActivity());
        View list = chosen.getWindow().getDecorView();
        Screens.tap(list, rowOf(list, "Carl").findViewById(R.id.iv_delete));
        // The main looper runs for a second so the removal animation ends and the rows settle in
        // their new places before the next lookup.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the removal's animation ends
        // After Carl's removal, Eve's row has moved up, so this delete must remove Eve and leave
        // Dora.
        Screens.tap(list, rowOf(list, "Eve").findViewById(R.id.iv_delete));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(Screens.shows(chosen, "Eve"));
        assertTrue(Screens.shows(chosen, "Dora"));
    }

    /** A department that the tree sends with neither members nor a child list is listed as a row, beside the members. */
    @Test
    public void departmentWithoutAChildListIsListedInThePicker() throws Exception {
        // The replace strips Ops's childrens and memberList keys, so Ops arrives with neither.
        screens.server.setResponseJson("/org/fetchOrganizationMemberTree", TREE.replace(
                "\"path\":\"/7/9\",\"childrens\":[],\"memberList\":[]", "\"path\":\"/7/9\""));
        Activity picker = Screens.openFrom(a -> OAContactsSelectActivity.actionActivityForResult(a, parameter(7L, 2)));
        assertTrue(Screens.idleUntil(() -> Screens.shows(picker, "Carl")));
        // Ops is still listed as a row beside the members Carl and Dora.
        assertTrue(Screens.shows(picker, "Ops"));
    }

    /** The task panel's processor row opens the contact picker from the panel (the fragment's starter); the member tapped there becomes the processor. */
    @Test
    public void taskProcessorRowPicksAColleague() throws Exception {
        screens.server.setResponseJson("/org/fetchOrganizationMemberTree", TREE);
        AppCompatActivity host = (AppCompatActivity) Screens.caller();
        // The panel is shown over the caller activity, built from CreateTaskFragment.createTask.
        new PanelFullDialog.Builder(host).setPanelFragmentBuilder(CreateTaskFragment.createTask(7L, 4L, null)).show();
        Screens.idle();
        Screens.focusPanel(host);
        // The panel's views live in its dialog's own window, so the lookups use that decor view
        // and not the host's.
        View panel = Screens.fragment(host, com.taltevo.android.sdk.widget.panel.base.PanelBaseDialogFragment.class).getDialog().getWindow().getDecorView();
        Screens.tap(panel, panel.findViewById(R.id.layout_task_process));
        // The picker is started from the host activity, so its intent is read from the host.
        Intent pick = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        Activity activity = Screens.open(pick);
        // The task's 7 reaches the picker as the tree's topOrganizationId.
        assertEquals("7", screens.sent("/org/fetchOrganizationMemberTree").params.get("topOrganizationId"));
        assertTrue(Screens.idleUntil(() -> Screens.shows(activity, "Dora")));
        Screens.tap(activity.getWindow().getDecorView(), "Dora");
        assertTrue(activity.isFinishing());
        // The picker's result goes back to the host by hand; after idling, the panel's processor
        // text shows the picked member.
        org.robolectric.Shadows.shadowOf(host).receiveResult(pick, org.robolectric.Shadows.shadowOf(activity).getResultCode(), null);
        Screens.idle();
        assertEquals("Dora", ((TextView) panel.findViewById(R.id.tv_task_process)).getText().toString());
    }

    /**
     * The report's own applier (the signed-in user 5) opens it: its title, name and values are seen, the values inside
     * the scroll view, and the toolbar's delete and edit are seen at the top, above the report.
     */
    @Test
    public void workReportDetailShowsTheReportUnderItsToolbar() throws Exception {
        // The signed-in user id 5 matches the answer's applierUserId, making the viewer the
        // report's own applier.
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"nickName\":\"Ann\"}", UserInfo.class));
        // Two values of different field types, whose texts are then looked for on the screen.
        screens.server.setResponseJson("/workReport/getWorkReportValDetail",
                "{\"reportId\":1,\"reportValId\":2,\"title\":\"Daily of Ann\",\"applierName\":\"Ann\",\"applierUserId\":5,"
                + "\"createTime\":1700000000000,\"values\":[{\"fieldName\":\"Done today\",\"fieldType\":1,\"fieldValue\":\"Fixed the door\"},"
                + "{\"fieldName\":\"Plan\",\"fieldType\":2,\"fieldValue\":\"Paint the hall\"}]}");
        // The opened report carries reportId 1 and reportValId 2; the request is checked for the
        // value id.
        WorkReportValDTO report = GsonHelper.fromJson("{\"reportId\":1,\"reportValId\":2}", WorkReportValDTO.class);
        Activity activity = Screens.openFrom(a -> WorkReportDetailActivity.actionActivity(a, 7L, report,
                Collections.singletonList(report), null, 0));
        RecordedRequest sent = screens.sent("/workReport/getWorkReportValDetail");
        assertEquals("2", sent.params.get("reportValId"));
        // The detail answer arrives after opening, so the test waits for a value text before the
        // other checks.
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Fixed the door")));
        assertTrue(Screens.seen(activity, "Paint the hall"));
        assertTrue(Screens.seen(activity, "Daily of Ann"));
        assertTrue(Screens.seen(activity, "Ann"));
        View root = activity.getWindow().getDecorView();
        View value = Screens.withText(root, "Fixed the door");
        // The value must sit inside the scroll view nsv_container.
        assertTrue(isUnder(value, activity.findViewById(R.id.nsv_container)));
        for (String action : new String[] {"Delete", "Edit"}) {
            assertTrue(Screens.seen(activity, action));
            View item = Screens.withText(root, action);
            assertTrue(isUnder(item, activity.findViewById(R.id.tb_detail_toolbar)));
            // A smaller window y means higher on screen, so each toolbar action lies above the
            // first value.
            assertTrue(top(item) < top(value));
        }
    }

    /** Stepping on to the list's next report, one that carries no report id, opens that report by its value id. */
    @Test
    public void workReportDetailStepsToANextReportWithoutAReportId() throws Exception {
        // A detail answer with no values, enough for the title to show.
        screens.server.setResponseJson("/workReport/getWorkReportValDetail",
                "{\"reportId\":1,\"reportValId\":2,\"title\":\"Daily of Ann\",\"applierName\":\"Ann\",\"createTime\":1700000000000}");
        WorkReportValDTO report = GsonHelper.fromJson("{\"reportId\":1,\"reportValId\":2}", WorkReportValDTO.class);
        // The next list entry has only a value id, 3, and no report id.
        WorkReportValDTO next = GsonHelper.fromJson("{\"reportValId\":3}", WorkReportValDTO.class);
        Activity activity = Screens.openFrom(a -> WorkReportDetailActivity.actionActivity(a, 7L, report,
                java.util.Arrays.asList(report, next), null, 0));
        screens.sent("/workReport/getWorkReportValDetail");
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Daily of Ann")));

        Screens.tap(activity, R.id.tv_toggle_next);
        // The wait lasts until a second detail request is recorded; its return value is not
        // asserted.
        Screens.idleUntil(() -> screens.server.getRequests("/workReport/getWorkReportValDetail").size() == 2);
        // The request for the next report must carry its value id 3.
        assertEquals("3", screens.sent("/workReport/getWorkReportValDetail").params.get("reportValId"));
    }

    /**
     * Walks from the view up through its parents and returns true when the group is met, including
     * when the view is the group itself.
     */
    private static boolean isUnder(View view, View group) {
        // The walk stops at the first parent that is not a View, such as the root above the decor
        // view, by setting v to null.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == group) {
                return true;
            }
        }
        return false;
    }

    /**
     * The view's top in window coordinates, so views in different parents can be compared.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Index 1 of the location array is the y value.
        return at[1];
    }

    /**
     * Two materials, used by both the goods search and the material search tests.
     */
    private static final String MATERIALS = "{\"materials\":[{\"materialId\":1,\"materialName\":\"Bolt\"},{\"materialId\":2,\"materialName\":\"Nut\"}]}";

    /** The organisation 7 (Acme) with two departments and two members, the user in Sales, as /org/fetchOrganizationMemberTree answers. */
    private static final String TREE = "{\"organizationTree\":{\"id\":7,\"name\":\"Acme\",\"path\":\"/7\",\"childrens\":["
            + "{\"id\":8,\"name\":\"Sales\",\"parentId\":7,\"path\":\"/7/8\",\"childrens\":[],\"memberList\":[]},"
            + "{\"id\":9,\"name\":\"Ops\",\"parentId\":7,\"path\":\"/7/9\",\"childrens\":[],\"memberList\":[]}],"
            + "\"memberList\":[{\"detailId\":31,\"targetId\":31,\"contactName\":\"Carl\",\"organizationId\":7},"
            + "{\"detailId\":32,\"targetId\":32,\"contactName\":\"Dora\",\"organizationId\":7}]},"
            + "\"myDepartmentTree\":{\"id\":8,\"name\":\"Sales\",\"parentId\":7,\"path\":\"/7/8\",\"childrens\":[],\"memberList\":[]}}";

    /**
     * Defaults the select type to 0.
     */
    private static OAContactsSelectParamenter parameter(long organizationId) {
        return parameter(organizationId, 0);
    }

    /** What a caller hands the picker; select type 1 picks one, 2 several. */
    private static OAContactsSelectParamenter parameter(long organizationId, int selectType) {
        // A fresh parameter carrying only the organization and the select type.
        OAContactsSelectParamenter parameter = new OAContactsSelectParamenter();
        parameter.setOrganizationId(organizationId);
        parameter.setSelectType(selectType);
        return parameter;
    }

    /** The list row that shows the text. */
    private static View rowOf(View root, String text) {
        // The text must be shown inside a RecyclerView for the climb below to find its row.
        View row = Screens.withText(root, text);
        // Climbs parent by parent until the direct child of a RecyclerView, the row that holds the
        // text and its row-level views.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        // The row is returned so callers can find views such as iv_delete or oa_status_view inside
        // that one row.
        return row;
    }
}
