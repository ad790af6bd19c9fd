/*
 * Robolectric tests for the reminder pages and panels. launch() opens a page inside FragmentLaunch
 * from a fresh caller. showPanel() builds a new AppCompatActivity, stores it in host, and shows a
 * PanelFullDialog around the given fragment builder. Later steps read pickers and started intents
 * from host, so host must be set by showPanel before they run. Each test first sets the server's
 * JSON answers, then opens the screen, waits for the recorded request with rig.sent, and idles
 * until the view shows the expected text. Pickers that are started as activities are opened by
 * hand, and their results are fed back to host with receiveResult.
 */
package com.taltevo.android.vendor.modual.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFullFragment;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.remind.activity.RemindMainActivity;
import com.taltevo.android.vendor.modual.remind.activity.RemindTableDemoActivity;
import com.taltevo.android.vendor.modual.remind.fragment.BaseRemindListFragment;
import com.taltevo.android.vendor.modual.remind.fragment.CreateRemindFragment;
import com.taltevo.android.vendor.modual.remind.fragment.CreateRemindTagFragment;
import com.taltevo.android.vendor.modual.remind.fragment.CreateRemindWorkmateGroupFragment;
import com.taltevo.android.vendor.modual.remind.fragment.RemindListFragment;
import com.taltevo.android.vendor.modual.remind.fragment.RemindNoticeSettingFragment;
import com.taltevo.android.vendor.modual.remind.fragment.RemindNoticeSettingPanelFragment;
import com.taltevo.android.vendor.modual.remind.fragment.RemindRepeatSettingFragment;
import com.taltevo.android.vendor.modual.remind.fragment.RemindSharingListFragment;
import com.taltevo.android.vendor.modual.remind.fragment.RemindTagSettingFragment;
import com.taltevo.android.vendor.modual.remind.fragment.RemindTagSettingPanelFragment;
import com.taltevo.android.vendor.modual.remind.fragment.WorkmateRemindHistoryFragment;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The reminder panels and pages: the panels shown as the detail and main screens show them, the
 * pages in FragmentLaunch or their host screen, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindPanelScreensTest {

    /**
     * Every test sets this rule's server answers before opening a screen, because the panels and
     * pages request data as soon as they are created.
     */
    @Rule
    public final Screens rig = new Screens();

    /**
     * After each test, the rig idles for 300 so that work posted by the screen finishes before the
     * next test begins.
     */
    @After
    public void tearDown() throws Exception {
        Screens.idleFor(300);
    }

    @Test
    public void repeatSettingListsTheRepeatTypes() throws Exception {
        rig.server.setResponseJson("/remind/getRemindRepeatTypes", "[{\"id\":0,\"name\":\"Never\"},{\"id\":1,\"name\":\"Every day\"}]");
        // The byte argument is given to the fragment's newBundle. The test only checks that both
        // served repeat types appear as text.
        Activity activity = launch(RemindRepeatSettingFragment.class.getName(), RemindRepeatSettingFragment.newBundle((byte) 1));
        rig.sent("/remind/getRemindRepeatTypes");
        Screens.idleUntil(() -> Screens.shows(activity.getWindow().getDecorView(), "Every day"));
        assertTrue(Screens.shows(activity.getWindow().getDecorView(), "Never"));
        assertTrue(Screens.shows(activity.getWindow().getDecorView(), "Every day"));
    }

    @Test
    public void sharingListAsksForTheReminder() throws Exception {
        // Of the five arguments, the first (5) and the fourth (21) are expected to come back as
        // the request's id and remindUserId.
        launch(RemindSharingListFragment.class.getName(), RemindSharingListFragment.newInstance(5L, "r5", 1L, 21L, 0L));
        RecordedRequest sent = rig.sent("/remind/getRemindDetail");
        assertEquals("5", sent.params.get("id"));
        assertEquals("21", sent.params.get("remindUserId"));
    }

    /** The create panel, as the main screen's add button shows it: Done sends the typed title for the target. */
    @Test
    public void createPanelSendsTheNewReminder() throws Exception {
        // CreateRemindFragment.create with target 21. The panel must show the create title before
        // anything is typed.
        View panel = showPanel(CreateRemindFragment.create(1L, 21L, 0L, null), CreateRemindFragment.class);
        assertTrue(Screens.shows(panel, panel.getContext().getString(com.taltevo.android.R.string.create_remind_title)));

        ((TextView) panel.findViewById(com.taltevo.android.R.id.edit_title)).setText("Team lunch");
        // Text set straight on the EditText reaches the request, so Done reads the field's current
        // text when tapped.
        Screens.tap(panel, panel.findViewById(com.taltevo.android.R.id.btn_done));

        RecordedRequest sent = rig.sent("/remind/createRemind");
        assertEquals("Team lunch", sent.params.get("planDescription"));
        assertEquals("21", sent.params.get("targetId"));
    }

    /** The new-tag panel shows the served colours side by side, each a round swatch on the screen. */
    @Test
    public void createTagPanelShowsTheColoursSideBySide() throws Exception {
        rig.server.setResponseJson("/remind/getRemindCategoryColors", "{\"colours\":[\"#FF0000\",\"#00FF00\"]}");
        View panel = showPanel(CreateRemindTagFragment.newBuilder(1L, 0L, 21L), CreateRemindTagFragment.class);
        assertNotNull(rig.sent("/remind/getRemindCategoryColors"));
        androidx.recyclerview.widget.RecyclerView list = panel.findViewById(com.taltevo.android.R.id.recycler_view);
        // The adapter count is reached once the colours answer has arrived. Layout is run only
        // after that, so that the RecyclerView attaches both rows as children.
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        Screens.layOut(panel);
        assertEquals("both colours laid out", 2, list.getChildCount());
        View first = list.getChildAt(0).findViewById(com.taltevo.android.R.id.color_view);
        View second = list.getChildAt(1).findViewById(com.taltevo.android.R.id.color_view);
        int[] at1 = new int[2];
        int[] at2 = new int[2];
        for (View colour : new View[] {first, second}) {
            assertTrue(Screens.visible(panel, colour));
            // A round swatch is checked as square: width and height may differ by at most 1 pixel,
            // which allows for rounding.
            assertTrue(Math.abs(colour.getWidth() - colour.getHeight()) <= 1);
        }
        first.getLocationInWindow(at1);
        second.getLocationInWindow(at2);
        // Side by side means the second swatch starts at or after the first one's right edge, both
        // share the same top, and the second ends inside the panel's width.
        assertTrue(at2[0] >= at1[0] + first.getWidth());
        assertEquals(at1[1], at2[1]);
        assertTrue(at2[0] + second.getWidth() <= panel.getWidth());
    }

    /** A new category: its Done, disabled while the name is empty, sends nothing when tapped; once named, it sends the name. */
    @Test
    public void createTagPanelSendsNothingUntilNamed() throws Exception {
        View panel = showPanel(CreateRemindTagFragment.newBuilder(1L, 0L, 21L), CreateRemindTagFragment.class);
        String done = panel.getContext().getString(com.taltevo.android.R.string.remind_label_btn_done);
        // Done is tapped while the name is empty. After 300 of idling, the server must still hold
        // no createOrUpdateUserRemindTag request.
        Screens.tap(panel, done);
        Screens.idleFor(300);
        assertTrue(rig.server.getRequests("/remind/createOrUpdateUserRemindTag").isEmpty());

        ((TextView) panel.findViewById(com.taltevo.android.R.id.edit_name)).setText("Family");
        Screens.tap(panel, done);
        assertEquals("Family", rig.sent("/remind/createOrUpdateUserRemindTag").params.get("name"));
    }

    /**
     * The create panel's "Share with" opens the contact picker under the sharing title; after two picks the row
     * names the first and the number shared with.
     */
    @Test
    public void createPanelSharingRowCountsTwoPicks() throws Exception {
        // The organization tree has one node with Carl and Dora as members. findArchivesContact
        // answers for the panel's own target, Ann (targetId 21).
        rig.server.setResponseJson("/org/fetchOrganizationMemberTree", "{\"organizationTree\":{\"id\":1,\"name\":\"Acme\","
                + "\"path\":\"/1\",\"childrens\":[],\"memberList\":[{\"detailId\":31,\"targetId\":31,\"contactName\":\"Carl\","
                + "\"organizationId\":1},{\"detailId\":32,\"targetId\":32,\"contactName\":\"Dora\",\"organizationId\":1}]}}");
        rig.server.setResponseJson("/org/findArchivesContact", "{\"contactName\":\"Ann\",\"targetId\":21,\"detailId\":50}");
        View panel = showPanel(CreateRemindFragment.create(1L, 21L, 0L, null), CreateRemindFragment.class);
        Screens.tap(panel, panel.findViewById(com.taltevo.android.R.id.layout_sharing));
        rig.sent("/org/findArchivesContact");
        // The picker is started from host, the activity built in showPanel, so it is read from
        // host's started intents.
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        Activity picker = Screens.open(pick);
        View root = picker.getWindow().getDecorView();
        assertTrue(Screens.idleUntil(() -> Screens.shows(root, "Dora")));
        assertTrue(Screens.seen(picker, "Sharing"));
        Screens.tap(root, "Carl");
        // The picker is laid out again between the two taps, so Dora's row is placed and can be
        // hit after Carl's selection changes the view.
        Screens.layOut(root);
        Screens.tap(root, "Dora");
        Screens.tap(picker, com.taltevo.android.R.id.mbt_sure);
        // Only the picker's result code is passed back, with null data. The expected row text
        // "Carl and others (2 people)" therefore comes from the picks the panel already holds, not
        // from the returned intent.
        org.robolectric.Shadows.shadowOf(host).receiveResult(pick, org.robolectric.Shadows.shadowOf(picker).getResultCode(), null);
        Screens.idle();

        TextView row = panel.findViewById(com.taltevo.android.R.id.tv_sharing_member);
        assertEquals("Carl and others (2 people)", row.getText().toString());
        assertTrue(Screens.visible(panel, row));
    }

    /** A new reminder shared with a colleague group of two who are busy at its time: the busy line's link opens the free-time table for the two. */
    @Test
    public void busyLineLinkOpensTheFreeTimeTableForTheInvitees() throws Exception {
        rig.server.setResponseJson("/remind/listRemindColleagueGroups", "{\"colleagueGroups\":[{\"id\":1,\"name\":\"Design\","
                + "\"shareToMembers\":[{\"userId\":31,\"sourceName\":\"Carl\"},{\"userId\":32,\"sourceName\":\"Dora\"}]}]}");
        rig.server.setResponseJson("/remind/getCountOfRemindTimeReflect", "{\"count\":2}");
        View panel = showPanel(CreateRemindFragment.create(1L, 21L, 0L, null), CreateRemindFragment.class);
        // The group icon opens the colleague-group list. Picking Design, with users 31 and 32,
        // returns its intent to host. This triggers the busy-time count request, answered with
        // count 2.
        Screens.tap(panel, panel.findViewById(com.taltevo.android.R.id.iv_sharing_group));
        android.content.Intent pick = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        Activity groups = Screens.open(pick);
        Screens.waitFor(groups, "Design");
        Screens.tap(groups.getWindow().getDecorView(), "Design");
        org.robolectric.Shadows.shadowOf(host).receiveResult(pick, org.robolectric.Shadows.shadowOf(groups).getResultCode(),
                org.robolectric.Shadows.shadowOf(groups).getResultIntent());
        rig.sent("/remind/getCountOfRemindTimeReflect");

        TextView line = panel.findViewById(com.taltevo.android.R.id.tv_reflect);
        assertTrue(Screens.visible(panel, line));
        android.text.Spanned text = (android.text.Spanned) line.getText();
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        // The busy line must hold exactly one ClickableSpan. The touch below is aimed at that
        // span.
        assertEquals(1, links.length);
        // a finger on the middle of the link
        int middle = (text.getSpanStart(links[0]) + text.getSpanEnd(links[0])) / 2;
        android.text.Layout layout = line.getLayout();
        int row = layout.getLineForOffset(middle);
        int[] at = new int[2];
        line.getLocationInWindow(at);
        // Window coordinates of that offset. The x value is the view's left, plus its total left
        // padding, plus the horizontal position of the character inside the layout. The y value is
        // the middle of the line that holds the offset.
        float x = at[0] + line.getTotalPaddingLeft() + layout.getPrimaryHorizontal(middle);
        float y = at[1] + line.getTotalPaddingTop() + (layout.getLineTop(row) + layout.getLineBottom(row)) / 2f;
        // A DOWN and then an UP at the same point, sent through the panel so that the touch
        // reaches the TextView as a tap would. Each event is recycled after dispatch.
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            long now = android.os.SystemClock.uptimeMillis();
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            panel.dispatchTouchEvent(event);
            event.recycle();
        }
        Screens.idle();

        android.content.Intent table = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(com.taltevo.android.vendor.modual.remind.activity.RemindTableActivity.class.getName(), table.getComponent().getClassName());
        String colleagues = table.getStringExtra("colleagueUidList");
        // The table activity must get both picked colleagues' ids, 31 and 32, in the
        // colleagueUidList string extra.
        assertTrue(colleagues, colleagues.contains("31") && colleagues.contains("32"));
    }

    /**
     * Editing a reminder: after the description is changed, picking its own category again on the tag page keeps
     * Done enabled, so the changed description can still be saved.
     */
    @Test
    public void editedDescriptionStaysSavableAfterPickingTheSameCategory() throws Exception {
        // Detail of reminder 5 with category 1, "Work", so picking "Work" again selects the
        // category the reminder already has.
        rig.server.setResponseJson("/remind/getRemindDetail", "{\"id\":5,\"remindIdentifier\":\"r5\",\"planDescription\":\"Team lunch\","
                + "\"planDate\":1589731200000,\"planTime\":43200000,\"planEndDate\":1589778000000,"
                + "\"remindCategoryId\":1,\"displayCategoryName\":\"Work\"}");
        rig.server.setResponseJson("/remind/listUserRemindTags", "[{\"id\":1,\"name\":\"Work\"},{\"id\":2,\"name\":\"Family\"}]");
        View panel = showPanel(CreateRemindFragment.edit(1L, 5L, "r5", 21L, 0L), CreateRemindFragment.class);
        rig.sent("/remind/getRemindDetail");
        TextView description = panel.findViewById(com.taltevo.android.R.id.edit_title);
        Screens.idleUntil(() -> "Team lunch".equals(description.getText().toString()));
        View done = panel.findViewById(com.taltevo.android.R.id.btn_done);

        description.setText("Team dinner");
        // Editing the description alone must enable Done. This is the baseline before the tag page
        // is visited.
        assertTrue(done.isEnabled());

        Screens.tap(panel, panel.findViewById(com.taltevo.android.R.id.layout_category));
        // The category row opens the tag list in a FragmentLaunch activity started from host.
        Activity tags = Screens.next(host, FragmentLaunch.class);
        rig.sent("/remind/listUserRemindTags");
        Screens.waitFor(tags, "Family");
        Screens.tap(tags.getWindow().getDecorView(), "Work");
        Screens.idle();

        assertEquals("Work", ((TextView) panel.findViewById(com.taltevo.android.R.id.tv_category)).getText().toString());
        // After the same category is picked again, Done must stay enabled, so the changed
        // description can still be saved.
        assertTrue("Done enabled for the changed description", done.isEnabled());
    }

    @Test
    public void createWorkmateGroupPanelOpens() throws Exception {
        View panel = showPanel(CreateRemindWorkmateGroupFragment.newBuilder(1L, null, 21L, 0L), CreateRemindWorkmateGroupFragment.class);
        assertNotNull(panel);
    }

    /** The notice panel hosts the notice list, which shows the reminder settings. */
    @Test
    public void noticePanelListsTheNoticeSettings() throws Exception {
        rig.server.setResponseJson("/remind/getRemindSettings", "{\"remindTypes\":[{\"remindTypeId\":1,\"remindDisplayName\":\"On time\"},"
                + "{\"remindTypeId\":2,\"remindDisplayName\":\"5 minutes before\"}]}");
        // The notice list is a child fragment of the panel, so its RecyclerView is found through
        // shownFragment on the notice fragment class.
        View panel = showPanel(RemindNoticeSettingPanelFragment.newBuilder(21L, 1L, 1, 5L, "r5", (byte) 0, false),
                RemindNoticeSettingPanelFragment.class);
        rig.sent("/remind/getRemindSettings");
        androidx.recyclerview.widget.RecyclerView list = shownFragment(RemindNoticeSettingFragment.class).requireView()
                .findViewById(com.taltevo.android.R.id.rv_remind_setting_list);
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // The second setting must be both present and visible in the panel. The lookup is repeated
        // inside the condition because the row may not exist yet.
        assertTrue(Screens.idleUntil(() -> Screens.withText(panel, "5 minutes before") != null && Screens.visible(panel, Screens.withText(panel, "5 minutes before"))));
    }

    /** The tag panel hosts the tag list, which shows the user's tags. */
    @Test
    public void tagPanelListsTheUsersTags() throws Exception {
        rig.server.setResponseJson("/remind/listUserRemindTags", "[{\"id\":1,\"name\":\"Work\"},{\"id\":2,\"name\":\"Family\"}]");
        View panel = showPanel(RemindTagSettingPanelFragment.newBuilder(1L, 0L, 5L, "r5", 21L, (byte) 0, false),
                RemindTagSettingPanelFragment.class);
        // The tag list is asked for by the panel's target, 21.
        assertEquals("21", rig.sent("/remind/listUserRemindTags").params.get("targetId"));
        androidx.recyclerview.widget.RecyclerView list = shownFragment(RemindTagSettingFragment.class).requireView()
                .findViewById(com.taltevo.android.R.id.rv_remind_setting_list);
        // the two tags and the add row
        Screens.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(Screens.idleUntil(() -> Screens.withText(panel, "Family") != null && Screens.visible(panel, Screens.withText(panel, "Family"))));
    }

    /** A tag list answered with no tags at all: the tag panel still shows, with its add row. */
    @Test
    public void tagPanelWithNoTagsAnsweredShowsTheAddRow() throws Exception {
        // No answer is set for listUserRemindTags. The panel must still show the add row from its
        // own string resource.
        View panel = showPanel(RemindTagSettingPanelFragment.newBuilder(1L, 0L, 5L, "r5", 21L, (byte) 0, false),
                RemindTagSettingPanelFragment.class);
        rig.sent("/remind/listUserRemindTags");
        String add = panel.getContext().getString(com.taltevo.android.R.string.remind_label_add);
        assertTrue(Screens.idleUntil(() -> Screens.withText(panel, add) != null && Screens.visible(panel, Screens.withText(panel, add))));
    }

    /** Route remind/main: my page lists the day's reminders; the workmates' page is the second. */
    @Test
    public void mainListsTheDaysReminders() throws Exception {
        // Logs on as uid 5, the same userId as the owner in the served reminders.
        com.taltevo.android.app.mmkv.UserInfoCache.logon("ann", 86, com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson(
                "{\"uid\":5}", com.taltevo.rest.user.user.LogonCommandResponse.class));
        // The fragment closes ownerUserInfo, remindManageUserInfo and the reminder object, so each
        // reminder can be written as its own fields plus mine.
        String mine = ",\"remindManageUserInfo\":{\"ownerUserInfo\":{\"userId\":5}}}";
        rig.server.setResponseJson("/remind/getSelfRemindsByDate", "{\"dtos\":[{\"id\":1,\"planDescription\":\"Team lunch\"" + mine + ","
                + "{\"id\":2,\"planDescription\":\"Dentist\"" + mine + "]}");
        RemindMainActivity activity = Screens.routeFrom("zl://remind/main?organizationId=1", RemindMainActivity.class);
        rig.sent("/remind/getSelfRemindsByDate");
        View root = activity.getWindow().getDecorView();
        Screens.idleUntil(() -> Screens.shows(root, "Dentist"));
        // Mine page is found as a RemindListFragment, which the assertion requires to be a
        // BaseRemindListFragment. The workmates' page must also be present in the same fragment
        // manager.
        assertTrue(Screens.fragment(activity.getSupportFragmentManager(), RemindListFragment.class) instanceof BaseRemindListFragment);
        assertNotNull(Screens.fragment(activity.getSupportFragmentManager(), WorkmateRemindHistoryFragment.class));
        assertTrue(Screens.shows(root, "Team lunch"));
    }

    /** The developer screen's demo of the colleague table shows its time range. */
    @Test
    public void tableDemoShowsItsRange() {
        Activity caller = Screens.caller();
        RemindTableDemoActivity.actionActivity(caller);
        Activity activity = Screens.next(caller, RemindTableDemoActivity.class);
        // The demo is only checked for showing a ":" somewhere in its window.
        assertTrue(Screens.shows(activity.getWindow().getDecorView(), ":"));
    }

    // --- helpers

    private AppCompatActivity host;

    /**
     * A fresh caller each time. The page is read as the FragmentLaunch activity that the caller
     * started next.
     */
    private Activity launch(String fragment, android.os.Bundle args) {
        Activity caller = Screens.caller();
        FragmentLaunch.launch(caller, fragment, args);
        return Screens.next(caller, FragmentLaunch.class);
    }

    /**
     * Replaces host with a new AppCompatActivity on every call, so every test that uses a panel
     * works against its own host. The fragment of the given type must appear before focus is
     * given, and the method returns the decor view of the first DialogFragment that host holds. It
     * returns null if host holds none.
     */
    private View showPanel(BasePanelFullFragment.Builder builder, Class<? extends Fragment> type) throws Exception {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new PanelFullDialog.Builder(host).setDraggable(false).setPanelFragmentBuilder(builder).show();
        Screens.idleUntil(() -> shownFragment(type) != null);
        assertNotNull(shownFragment(type));
        // the panel slides up when its window gets focus, as the system gives it
        Screens.focusPanel(host);
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    /**
     * Looks the fragment up in host's fragment manager only. It needs showPanel to have set host
     * first.
     */
    private Fragment shownFragment(Class<? extends Fragment> type) {
        return Screens.fragment(host.getSupportFragmentManager(), type);
    }
}
