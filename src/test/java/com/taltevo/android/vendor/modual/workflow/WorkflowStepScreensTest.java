/*
 * Opens each workflow screen or panel the way its caller does, drives it with typed text, taps or
 * menu clicks, then checks what it lists or what request reaches the rule's server. Activities are
 * launched through their static actionActivity helpers and taken from the caller with
 * Screens.next. Panel fragments are shown in a PanelHalfDialog or PanelFullDialog on a bare
 * AppCompatActivity and fetched with await. Canned replies go on screens.server before the step
 * that sends, and screens.sent is read after it. The private helpers build picker nodes (person),
 * give a view tree a fixed size (layout) and search it for text (contains).
 */
package com.taltevo.android.vendor.modual.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.sdk.widget.panel.dialog.PanelHalfDialog;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemNode;
import com.taltevo.android.vendor.modual.workflow.custom.NcpApproveFragment;
import com.taltevo.android.vendor.modual.workflow.fragment.ChooseAheadFlowNodeFragment;
import com.taltevo.android.vendor.modual.workflow.fragment.FlowUserSearchFragment;
import com.taltevo.android.vendor.modual.workflow.fragment.FlowUserSelectedFragment;
import com.taltevo.android.vendor.modual.workflow.fragment.RelocationGoodsListFragment;
import com.taltevo.android.vendor.modual.workflow.fragment.SelectFlowCaseUserRoleFragment;
import com.taltevo.android.vendor.modual.workflow.module.FlowCaseFireBean;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.flow.FlowCaseUserInfo;
import com.taltevo.rest.flow.FlowNodeDTO;
import com.taltevo.rest.flow.FlowStepType;
import com.taltevo.rest.flow.FlowUserSelectionType;
import com.taltevo.rest.relocation.RelocationRequestDTO;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The screens a flow case's buttons open (fire a button, choose the node to go back to, the NCP
 * approval), the user pickers' panels and the relocation goods list, opened as their callers open
 * them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkflowStepScreensTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets its own Screens rule with
     * its own server and recorded requests.
     */
    @Rule
    public final Screens screens = new Screens();

    @After
    public void tearDown() throws Exception {
        // Idles after every test so that work a screen has posted runs out here rather than
        // spilling into the next test.
        Screens.idleFor(300);
    }

    /** A button that needs a subject: the typed text is fired with the case, button and step count. */
    @Test
    public void fireButtonSendsTheTypedSubject() throws Exception {
        // The reply must be in place before the confirm click below, because that click is what
        // sends /flow/fireButton.
        screens.server.setResponseJson("/flow/fireButton", "{\"flowStepType\":\"approve_step\"}");
        FlowCaseFireBean bean = new FlowCaseFireBean();
        // The ids 7, 9 and 3 set here are compared below as the strings "7", "9" and "3", because
        // request params are recorded as text.
        bean.setFlowCaseId(7L);
        bean.setButtonId(9L);
        bean.setStepCount(3L);
        bean.setFlowStepType(FlowStepType.APPROVE_STEP);
        bean.setNeedProcessor((byte) 0);
        // With needSubject set to 1, the test expects the subject field to be visible before it is
        // filled.
        bean.setNeedSubject((byte) 1);
        Activity caller = Screens.caller();
        // Starts the screen for a result from the caller, with the title "Approve", the step type
        // and the bean handed on.
        FireButtonActivity.actionActivityForResult(caller, "Approve", FlowStepType.APPROVE_STEP, bean);
        FireButtonActivity activity = Screens.next(caller, FireButtonActivity.class);

        // The field must be visible within the decor view, not just present, before text goes into
        // it.
        assertTrue(Screens.visible(activity.getWindow().getDecorView(), activity.findViewById(R.id.et_edit_text)));
        ((EditText) activity.findViewById(R.id.et_edit_text)).setText("Looks good");
        // clickMenuItem returns whether the item was handled, so a confirm item that is missing or
        // ignored fails this assert rather than a later one.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_confirm));

        RecordedRequest sent = screens.sent("/flow/fireButton");
        assertEquals("7", sent.params.get("flowCaseId"));
        assertEquals("9", sent.params.get("buttonId"));
        assertEquals("3", sent.params.get("stepCount"));
        // The typed subject travels under the name content, next to the case, button and step
        // count taken from the bean.
        assertEquals("Looks good", sent.params.get("content"));
    }

    /** The nodes the caller holds are listed; the tapped one goes back as the result. */
    @Test
    public void aheadNodeChoiceReturnsTheTappedNode() throws Exception {
        // A Gson TypeToken carries the generic List<FlowNodeDTO> type past erasure, so each
        // element parses as a node rather than as a map.
        List<FlowNodeDTO> nodes = GsonHelper.fromJson("[{\"id\":1,\"nodeName\":\"Start\",\"nodeLevel\":1},"
                + "{\"id\":2,\"nodeName\":\"Check\",\"nodeLevel\":2}]", new com.google.gson.reflect.TypeToken<List<FlowNodeDTO>>() {
                }.getType());
        Activity caller = Screens.caller();
        // The 5 and the 0L are passed through as they stand; only the node list is checked.
        ChooseAheadFlowNodeFragment.actionActivityForResult(caller, 5, nodes, 0L);
        FragmentLaunch activity = Screens.next(caller, FragmentLaunch.class);
        // The screen is hosted in FragmentLaunch, so the fragment must be found in its manager
        // before the list is searched.
        assertNotNull(Screens.fragment(activity.getSupportFragmentManager(), ChooseAheadFlowNodeFragment.class));
        android.widget.ListView list = activity.findViewById(R.id.listView);
        // A ListView creates its row views only on layout, so without this pass contains would
        // find no rows.
        layout(activity.getWindow().getDecorView());
        assertTrue(contains(list, "Start"));
        assertTrue(contains(list, "Check"));

        // Tapping the row labelled Check should put that node's id (2) and name into the result
        // intent.
        Screens.tap(activity.getWindow().getDecorView(), "Check");

        // getLongExtra falls back to 0 here, so a result without the extra fails against 2 instead
        // of throwing.
        assertEquals(2L, shadowOf(activity).getResultIntent().getLongExtra("choose_node_id", 0));
        assertEquals("Check", shadowOf(activity).getResultIntent().getStringExtra("choose_node_name"));
    }

    /** The NCP agree step: the employee count and remark go with the flow case. */
    @Test
    public void ncpAgreeSendsTheEmployeeCount() throws Exception {
        Activity caller = Screens.caller();
        // As the asserts show, 7L ends up as flowCaseId and 2 as the prefilled employee count; the
        // step key string is passed as it stands.
        NcpApproveFragment.actionActivityForResult(caller, FlowStepType.APPROVE_STEP, "AGGREE_NCP_ENTERPRISE", 1L, 7L, 2);
        FragmentLaunch activity = Screens.next(caller, FragmentLaunch.class);
        assertNotNull(Screens.fragment(activity.getSupportFragmentManager(), NcpApproveFragment.class));
        View root = activity.getWindow().getDecorView();
        // The count handed in at launch is already the field's text, before any typing.
        assertEquals("2", ((TextView) activity.findViewById(R.id.et_employeenum)).getText().toString());
        assertTrue(Screens.visible(root, activity.findViewById(R.id.et_employeenum)));
        assertTrue(Screens.seen(activity, activity.getString(R.string.workflow_ncp_employee_num)));

        ((EditText) activity.findViewById(R.id.et_edit_text)).setText("ok");
        // The remark typed into et_edit_text just above goes out with the submit, as the remark
        // param checked below.
        Screens.tap(root, activity.findViewById(R.id.btn_submit));

        RecordedRequest sent = screens.sent("/ncp/agreeNcpEnterprise");
        assertEquals("7", sent.params.get("flowCaseId"));
        // The prefilled count is sent under workEmployeeNum.
        assertEquals("2", sent.params.get("workEmployeeNum"));
        assertEquals("ok", sent.params.get("remark"));
    }

    @Test
    public void relocationGoodsListsTheItems() {
        Activity caller = Screens.caller();
        // The request parsed from JSON holds two items, Desk and Chair, and is the only thing the
        // list screen is handed.
        RelocationGoodsListFragment.actionActivity(caller, GsonHelper.fromJson(
                "{\"items\":[{\"itemName\":\"Desk\",\"itemQuantity\":2},{\"itemName\":\"Chair\",\"itemQuantity\":4}]}",
                RelocationRequestDTO.class));
        FragmentLaunch activity = Screens.next(caller, FragmentLaunch.class);
        assertNotNull(Screens.fragment(activity.getSupportFragmentManager(), RelocationGoodsListFragment.class));
        View root = activity.getWindow().getDecorView();
        // Layout has to run before contains, or the list would have no item views to walk.
        layout(root);
        assertTrue(contains(root, "Desk"));
        assertTrue(contains(root, "Chair"));
    }

    /** The flow case detail's role choice: one row per role the user holds in the case. */
    @Test
    public void userRoleChoiceListsTheRoles() throws Exception {
        List<FlowCaseUserInfo> roles = GsonHelper.fromJson("[{\"flowUserType\":\"applier\"},{\"flowUserType\":\"processor\"}]",
                new com.google.gson.reflect.TypeToken<List<FlowCaseUserInfo>>() {
                }.getType());
        // A plain AppCompatActivity set up through Robolectric is enough to host the panel dialog;
        // no app screen is started.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new PanelHalfDialog.Builder(host).setPanelFragmentBuilder(SelectFlowCaseUserRoleFragment.newBuilder(roles)).show();
        // await idles until the panel's fragment is in the host's manager, since showing the
        // dialog does not add it at once.
        Fragment panel = await(host, SelectFlowCaseUserRoleFragment.class);
        RecyclerView list = panel.requireView().findViewById(R.id.recycler_view);
        // Two roles in, two rows: the adapter's count is checked, not the rows laid out.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** The user search panel filters the picker's users by the typed text. */
    @Test
    public void userSearchFiltersByTheTypedText() throws Exception {
        // Two names contain "Ann" (Anna, Annette) and one does not (Bob), so the filter has
        // something to drop.
        List<FlowUserItemNode> source = Arrays.asList(person(1L, "Anna"), person(2L, "Bob"), person(3L, "Annette"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The panel gets the three users, an empty second list and null as its third argument.
        new PanelFullDialog.Builder(host).setPanelFragmentBuilder(FlowUserSearchFragment.newBuilder(source, new java.util.ArrayList<>(), null)).show();
        Fragment panel = await(host, FlowUserSearchFragment.class);
        EditText input = Screens.find(panel.requireView(), EditText.class);

        input.setText("Ann");
        // Runs the main looper on by 400 ms, so that search work delayed after typing is done
        // before the list is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));

        RecyclerView list = Screens.find(panel.requireView(), RecyclerView.class);
        // one group header for the persons, then the two matches
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** The selected-users panel lists the users picked so far. */
    @Test
    public void selectedUsersListsThePicked() throws Exception {
        // The selected panel is handed two picked users and shown full screen on a bare host.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new PanelFullDialog.Builder(host).setPanelFragmentBuilder(
                FlowUserSelectedFragment.newBuilder(Arrays.asList(person(1L, "Anna"), person(2L, "Bob")))).show();
        Fragment panel = await(host, FlowUserSelectedFragment.class);
        RecyclerView list = panel.requireView().findViewById(R.id.recycler_view);
        // One row per picked user: two users in, count 2.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** The search result screen's task list shows the flow cases found. */
    @Test
    public void searchResultListsTheFoundFlowCases() throws Exception {
        // The canned search reply holds two cases, "Fix door" and "Paint wall".
        screens.server.setResponseJson("/flow/searchFlowCases", "{\"flowCases\":[{\"id\":1,\"title\":\"Fix door\"},{\"id\":2,\"title\":\"Paint wall\"}]}");
        SearchFlowCaseResultActivity activity = Screens.routeFrom("zl://workflow/search-result?moduleId=3&serviceType=Repair",
                SearchFlowCaseResultActivity.class);
        // Waits for the search request to be recorded; the request itself is not checked.
        screens.sent("/flow/searchFlowCases");
        Fragment tasks = Screens.fragment(activity.getSupportFragmentManager(), com.taltevo.android.vendor.modual.workflow.fragment.TaskFragment.class);
        RecyclerView list = Screens.find(tasks.requireView(), RecyclerView.class);
        // The adapter fills only after the reply is handled, so its count is polled first; "at
        // least 2" lets extra rows pass.
        Screens.idleUntil(() -> list.getAdapter().getItemCount() >= 2);
        assertTrue(list.getAdapter().getItemCount() >= 2);
        // The title must also reach the screen, not just the adapter.
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Paint wall")));
    }

    /**
     * Chained setters build a picker node of selection type PERSON with the given id as its id and
     * the name as its title.
     */
    private static FlowUserItemNode person(long id, String name) {
        return new FlowUserItemNode().setSelectionType(FlowUserSelectionType.PERSON).setId(id).setTitle(name);
    }

    /**
     * Polls until a fragment of the type is in the host's fragment manager, then fetches it again
     * and asserts it is not null. A wait that ends without it fails here, not with a null in the
     * caller.
     */
    private static Fragment await(AppCompatActivity host, Class<? extends Fragment> type) throws Exception {
        Screens.idleUntil(() -> Screens.fragment(host.getSupportFragmentManager(), type) != null);
        Fragment fragment = Screens.fragment(host.getSupportFragmentManager(), type);
        assertNotNull(fragment);
        return fragment;
    }

    /**
     * Measures the tree at exactly 1080 by 1920 pixels and lays it out at the same size; measure
     * must come first, because layout uses the measured sizes.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * A depth-first walk that is true as soon as any TextView (EditText and Button count, being
     * subclasses) holds the text as a substring, so "Check" would also match "Checked". Views are
     * not checked for visibility, and a tree that has not been laid out may lack the rows being
     * looked for.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
