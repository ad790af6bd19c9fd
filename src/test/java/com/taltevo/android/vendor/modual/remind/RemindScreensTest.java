/*
 * Robolectric tests for the reminder activities: detail, main, search, colleague groups and the
 * free-time table. Each activity is opened from the intent its own entry point or route builds.
 * Each test first sets the server's JSON or error answers, opens the activity, waits for the
 * recorded request with rig.sent, and then checks the text or the views shown. Some tests log on
 * as uid 5, so that the served reminders whose owner userId is 5 count as the user's own. The
 * delete test keeps the search activity in an ActivityController, so it can stop and restart that
 * activity around the detail screen.
 */
package com.taltevo.android.vendor.modual.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.google.android.material.tabs.TabLayout;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.remind.activity.RemindDetailActivity;
import com.taltevo.android.vendor.modual.remind.activity.RemindMainActivity;
import com.taltevo.android.vendor.modual.remind.activity.RemindSearchActivity;
import com.taltevo.android.vendor.modual.remind.activity.RemindWorkmateGroupActivity;
import com.taltevo.android.vendor.modual.remind.fragment.CreateRemindWorkmateGroupFragment;
import com.taltevo.android.vendor.modual.remind.fragment.RemindSearchFragment;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reminder screens, opened by their routes or the intents their callers build, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindScreensTest {

    /**
     * The detail endpoint, shared by the detail, search-delete and day-list tests.
     */
    private static final String DETAIL_API = "/remind/getRemindDetail";

    @Rule
    public final Screens rig = new Screens();

    /**
     * After each test, the rig idles for 300 so that posted screen work finishes before the next
     * test starts.
     */
    @After
    public void tearDown() throws Exception {
        Screens.idleFor(300);
    }

    /** RemindDetailActivity.actionActivity's intent: the reminder asked for by id, its text shown. */
    @Test
    public void detailShowsTheReminderOfItsId() throws Exception {
        rig.server.setResponseJson(DETAIL_API, "{\"id\":5,\"remindIdentifier\":\"r5\",\"planDescription\":\"Team lunch\","
                + "\"planDate\":1589731200000,\"planTime\":43200000,\"planEndDate\":1589778000000}");

        // openDetail builds the intent through RemindDetailActivity.actionActivity. The test
        // therefore checks the extras that the real entry point writes.
        Activity activity = openDetail(5L, "r5");

        RecordedRequest sent = rig.sent(DETAIL_API);
        assertEquals("5", sent.params.get("id"));
        TextView title = activity.findViewById(R.id.tv_remind_title);
        // Polls for up to 5000 ms. The assertion that follows reports the failure if the title
        // never arrives.
        awaitContains(title, "Team lunch");
        assertTrue(title.getText().toString().contains("Team lunch"));
    }

    /** A failed answer leaves the title empty and the screen open. */
    @Test
    public void detailKeepsOpenOnAFailedAnswer() throws Exception {
        // The detail call is answered with error code 10001 instead of JSON.
        rig.server.setError(DETAIL_API, 10001, "remind gone");

        Activity activity = openDetail(6L, "r6");

        rig.sent(DETAIL_API);
        // After the error reaches the main looper, the title must still be empty and the activity
        // must not be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_remind_title)).getText().toString());
        assertTrue(!activity.isFinishing());
    }

    /** Route remind/main: the trustees asked for; with two, a trustee page sits between mine and the workmates'. */
    @Test
    public void mainAddsTheTrusteePageWhenTheUserHasTrustees() throws Exception {
        rig.server.setResponseJson("/remind/listRemindTrusteesList",
                "[{\"targetUid\":21,\"targetContactName\":\"Anna\"},{\"targetUid\":22,\"targetContactName\":\"Bob\"}]");

        RemindMainActivity activity = Screens.routeFrom("zl://remind/main?organizationId=1", RemindMainActivity.class);

        assertNotNull(rig.sent("/remind/listRemindTrusteesList"));
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // The main screen has three tabs when trustees exist: mine, then trustee at index 1, then
        // the workmates' page.
        Screens.idleUntil(() -> tabs.getTabCount() == 3);
        assertEquals(3, tabs.getTabCount());
        TextView second = tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_name);
        assertEquals(activity.getString(R.string.remind_list_trustee_title), second.getText().toString());
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, activity.getString(R.string.remind_list_trustee_title))));
    }

    /** The workmate groups of the target user, asked for as the create screen's intent says. */
    @Test
    public void workmateGroupsAreAskedForTheTargetUser() throws Exception {
        // These extras are the ones the create screen sets. targetUserId 21 is expected back as
        // the request's targetId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemindWorkmateGroupActivity.class)
                .putExtra("organizationId", 1L).putExtra("targetUserId", 21L).putExtra("targetUserDetailId", 0L);
        rig.server.setResponseJson("/remind/listRemindColleagueGroups",
                "{\"colleagueGroups\":[{\"id\":1,\"name\":\"Design\"},{\"id\":2,\"name\":\"Sales\"}]}");
        RemindWorkmateGroupActivity activity = Screens.open(intent, RemindWorkmateGroupActivity.class);

        assertEquals("21", rig.sent("/remind/listRemindColleagueGroups").params.get("targetId"));
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Design") && Screens.seen(activity, "Sales")));
        assertTrue(Screens.seen(activity, activity.getString(R.string.remind_label_btn_add)));
    }

    /** A colleague group's edit button, tapped, opens the group's editor, which asks for that group. */
    @Test
    public void workmateGroupEditButtonOpensItsEditor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemindWorkmateGroupActivity.class)
                .putExtra("organizationId", 1L).putExtra("targetUserId", 21L).putExtra("targetUserDetailId", 0L);
        rig.server.setResponseJson("/remind/listRemindColleagueGroups",
                "{\"colleagueGroups\":[{\"id\":1,\"name\":\"Design\"},{\"id\":2,\"name\":\"Sales\"}]}");
        RemindWorkmateGroupActivity activity = Screens.open(intent, RemindWorkmateGroupActivity.class);
        Screens.waitFor(activity, "Sales");

        // The edit button is looked up in the parent of the "Sales" text, so the tap lands on
        // Sales's own button. That must make the editor ask for group id 2.
        View row = (View) Screens.withText(activity.getWindow().getDecorView(), "Sales").getParent();
        Screens.tap(activity.getWindow().getDecorView(), row.findViewById(R.id.iv_edit));
        assertEquals("2", rig.sent("/remind/getRemindColleagueGroupDetail").params.get("id"));
        assertNotNull(Screens.fragment(activity, CreateRemindWorkmateGroupFragment.class));
    }

    /** From the main screen's search (own reminders): the keyword typed and searched is sent. */
    @Test
    public void searchSendsTheTypedKeyword() throws Exception {
        Activity caller = Screens.caller();
        // A null first argument and organization 1. The request checked is searchSelfReminds, the
        // own-reminders search.
        RemindSearchActivity.actionActivity(caller, null, 1L);
        RemindSearchActivity activity = Screens.next(caller, RemindSearchActivity.class);
        EditText input = activity.findViewById(R.id.edit_search);

        input.setText("lunch");
        // onEditorAction with IME_ACTION_SEARCH is the same action the keyboard's search key
        // sends, and it starts the search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        RecordedRequest sent = rig.sent("/remind/searchSelfReminds");
        assertEquals("lunch", sent.params.get("remindKeyWords"));
    }

    /** The main screen's search menu: the search page lists the reminders found for the keyword. */
    @Test
    public void searchFromTheMainScreenListsTheFoundReminders() throws Exception {
        com.taltevo.android.app.mmkv.UserInfoCache.logon("ann", 86, com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson(
                "{\"uid\":5}", com.taltevo.rest.user.user.LogonCommandResponse.class));
        // Each fragment ends with four braces: ownerUserInfo, remindManageUserInfo, remindDTO and
        // the search item. Each hit string is therefore complete once mine is appended.
        String mine = ",\"remindManageUserInfo\":{\"ownerUserInfo\":{\"userId\":5}}}}";
        rig.server.setResponseJson("/remind/searchSelfReminds", "{\"remindSearchDTOS\":["
                + "{\"remindGroupDateIdentify\":\"2020-05-18\",\"remindDTO\":{\"id\":1,\"planDescription\":\"Team lunch\"" + mine + ","
                + "{\"remindGroupDateIdentify\":\"2020-05-19\",\"remindDTO\":{\"id\":2,\"planDescription\":\"Lunch with Bob\"" + mine + "]}");
        RemindMainActivity main = Screens.routeFrom("zl://remind/main?organizationId=1", RemindMainActivity.class);
        rig.sent("/remind/getSelfRemindsByDate");
        Screens.idleFor(300);
        // The search menu item is clicked through the shadow, and the search activity is read as
        // the next one started by main.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_action_search));
        RemindSearchActivity search = Screens.next(main, RemindSearchActivity.class);
        EditText input = search.findViewById(R.id.edit_search);
        input.setText("lunch");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // Since the user is logged on as uid 5, the search is sent with targetId 5.
        assertEquals("5", rig.sent("/remind/searchSelfReminds").params.get("targetId"));
        View page = null;
        for (androidx.fragment.app.Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            // Keeps the view of the last RemindSearchFragment found among the activity's
            // fragments. It stays null if there is none.
            page = fragment instanceof RemindSearchFragment ? fragment.getView() : page;
        }
        View shown = page;
        Screens.idleUntil(() -> Screens.shows(shown, "Lunch with Bob"));
        assertTrue(Screens.shows(shown, "Team lunch"));
    }

    /** A search that finds nothing says so, where the list was. */
    @Test
    public void searchFindingNothingSaysSo() throws Exception {
        rig.server.setResponseJson("/remind/searchSelfReminds", "{\"remindSearchDTOS\":[]}");
        Activity caller = Screens.caller();
        RemindSearchActivity.actionActivity(caller, null, 1L);
        RemindSearchActivity activity = Screens.next(caller, RemindSearchActivity.class);
        EditText input = activity.findViewById(R.id.edit_search);
        input.setText("lunch");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        rig.sent("/remind/searchSelfReminds");
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, activity.getString(R.string.workbench_remind_empty))));
    }

    /** Search "call", open "Call the plumber" from its two hits and delete it: back on the search, it is gone from the hits. */
    @Test
    public void reminderDeletedFromTheSearchIsGoneFromItOnReturn() throws Exception {
        com.taltevo.android.app.mmkv.UserInfoCache.logon("ann", 86, com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson(
                "{\"uid\":5}", com.taltevo.rest.user.user.LogonCommandResponse.class));
        String mine = ",\"remindManageUserInfo\":{\"ownerUserInfo\":{\"userId\":5}}}";
        // mine closes ownerUserInfo, remindManageUserInfo and the plumber object. The same string
        // therefore serves as a search hit's remindDTO and as the detail answer.
        String plumber = "{\"id\":1,\"remindIdentifier\":\"r1\",\"planDescription\":\"Call the plumber\",\"remindRouter\":"
                + "\"zl://remind/detail?clientHandlerType=3&remindId=1&remindIdentifier=r1&organizationId=1\"" + mine;
        String credit = "{\"remindGroupDateIdentify\":\"2020-05-19\",\"remindDTO\":{\"id\":2,\"planDescription\":\"Buy call credit\"" + mine + "}";
        rig.server.setResponseJson("/remind/searchSelfReminds", "{\"remindSearchDTOS\":[{\"remindGroupDateIdentify\":\"2020-05-18\","
                + "\"remindDTO\":" + plumber + "}," + credit + "]}");
        rig.server.setResponseJson(DETAIL_API, plumber);
        Activity caller = Screens.caller();
        RemindSearchActivity.actionActivity(caller, null, 1L);
        // The search activity is held in a controller so that it can be paused, stopped and
        // brought back later, as happens when the detail screen covers it.
        org.robolectric.android.controller.ActivityController<RemindSearchActivity> back =
                Robolectric.buildActivity(RemindSearchActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        RemindSearchActivity search = back.get();
        EditText input = search.findViewById(R.id.edit_search);
        input.setText("Call");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View root = search.getWindow().getDecorView();
        Screens.waitFor(root, "Buy call credit");

        Screens.tap(root, "Call the plumber");
        // Stops the search activity before the detail opens, so that its later restart is a real
        // return.
        back.pause().stop();
        RemindDetailActivity detail = Screens.next(search, RemindDetailActivity.class);
        rig.sent(DETAIL_API);
        Screens.idleFor(300);
        Screens.tap(detail, R.id.btn_delete);
        Screens.focusPanel(detail);
        View panel = Screens.fragment(detail, com.taltevo.android.sdk.widget.panel.dialog.ActionPanelFragment.class).requireView().getRootView();
        // The search answer is replaced before the delete, so the refresh on return gets only the
        // credit hit. If the order were reversed, the refresh could still list the plumber.
        rig.server.setResponseJson("/remind/searchSelfReminds", "{\"remindSearchDTOS\":[" + credit + "]}");
        Screens.tap(panel, detail.getString(R.string.menu_delete));
        rig.sent("/remind/deleteRemind");
        assertTrue(Screens.idleUntil(detail::isFinishing));
        Screens.idleFor(300);
        // Restarting and resuming the search must send a second searchSelfReminds request, which
        // is why the test waits for a request count of 2.
        back.restart().resume();

        Screens.idleUntil(() -> rig.server.getRequests("/remind/searchSelfReminds").size() == 2);
        Screens.idleUntil(() -> !Screens.shows(root, "Call the plumber"));
        assertTrue(Screens.shows(root, "Buy call credit"));
        assertTrue(!Screens.shows(root, "Call the plumber"));
        back.pause().stop().destroy();
    }

    /** Route remind/index: a reminder opened from the day's list, its detail answered, is still listed on coming back. */
    @Test
    public void reminderOpenedFromTheDaysListStaysListed() throws Exception {
        // Logs on as uid 5, so both served reminders with owner userId 5 are listed as the user's
        // own.
        com.taltevo.android.app.mmkv.UserInfoCache.logon("ann", 86, com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson(
                "{\"uid\":5}", com.taltevo.rest.user.user.LogonCommandResponse.class));
        String lunch = "{\"id\":1,\"remindIdentifier\":\"r1\",\"planDescription\":\"Team lunch\",\"remindRouter\":"
                + "\"zl://remind/detail?clientHandlerType=3&remindId=1&remindIdentifier=r1&organizationId=1\",\"remindManageUserInfo\":{\"ownerUserInfo\":{\"userId\":5}}}";
        rig.server.setResponseJson("/remind/getSelfRemindsByDate", "{\"dtos\":[" + lunch + ",{\"id\":2,\"remindIdentifier\":\"r2\","
                + "\"planDescription\":\"Dentist\",\"remindManageUserInfo\":{\"ownerUserInfo\":{\"userId\":5}}}]}");
        rig.server.setResponseJson(DETAIL_API, lunch);
        RemindMainActivity main = Screens.routeFrom("zl://remind/index?organizationId=1", RemindMainActivity.class);
        View root = main.getWindow().getDecorView();
        Screens.waitFor(root, "Dentist");

        Screens.tap(root, "Team lunch");
        Screens.next(main, RemindDetailActivity.class);
        rig.sent(DETAIL_API);
        Screens.idleFor(300);

        // Opening the detail and getting its answer must not remove "Team lunch" from the day's
        // list in the main activity.
        assertTrue(Screens.shows(root, "Team lunch"));
    }

    /** Route remind/index: a touch on the "+" offers a new reminder, and that opens the new-reminder panel. */
    @Test
    public void plusOpensTheNewReminderPanel() throws Exception {
        RemindMainActivity main = Screens.routeFrom("zl://remind/index?organizationId=1", RemindMainActivity.class);
        rig.sent("/remind/getSelfRemindsByDate");

        // The fab shows an ActionPanelFragment. Focus is given before the tap so the panel reacts
        // to touches, and choosing the create title must add CreateRemindFragment to main.
        Screens.tap(main, R.id.fab);
        View panel = Screens.fragment(main, com.taltevo.android.sdk.widget.panel.dialog.ActionPanelFragment.class).requireView().getRootView();
        Screens.focusPanel(main);
        Screens.tap(panel, main.getString(R.string.create_remind_title));

        assertNotNull(Screens.fragment(main, com.taltevo.android.vendor.modual.remind.fragment.CreateRemindFragment.class));
    }

    /** A new reminder's colleagues' free-time table, asked for a day two weeks on, shows that day's week in its week strip. */
    @Test
    public void freeTimeTableShowsTheWeekOfTheAskedDay() throws Exception {
        rig.server.setResponseJson("/remind/getColleagueGroupBusyTime", "[]");
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DATE, 14);
        day.set(java.util.Calendar.HOUR_OF_DAY, 10);
        // Day is 14 days from now at hour 10. The table is asked for from start to one hour later
        // (3600000 ms), for the single colleague Bob.
        long start = day.getTimeInMillis();
        com.taltevo.android.vendor.modual.remind.Colleague bob = new com.taltevo.android.vendor.modual.remind.Colleague();
        bob.setSourceId(7L);
        bob.setSourceName("Bob");

        Activity table = Screens.openFrom(a -> com.taltevo.android.vendor.modual.remind.activity.RemindTableActivity.actionActivity(
                a, "Free time", null, null, start, start + 3600000L, java.util.Collections.singletonList(bob), 1L, 5L));
        rig.sent("/remind/getColleagueGroupBusyTime");

        java.util.List<String> week = new java.util.ArrayList<>();
        // Steps back to the locale's first day of the week. For example, from a Wednesday in a
        // week that starts on Sunday, this takes three steps.
        while (day.get(java.util.Calendar.DAY_OF_WEEK) != day.getFirstDayOfWeek()) {
            day.add(java.util.Calendar.DATE, -1);
        }
        // Collects the seven day-of-month numbers of that week, such as "14" through "20". The
        // week strip must show exactly these numbers, in this order.
        for (int i = 0; i < 7; i++, day.add(java.util.Calendar.DATE, 1)) {
            week.add(String.valueOf(day.get(java.util.Calendar.DAY_OF_MONTH)));
        }
        assertEquals(week, Screens.shownTexts(table.getWindow().getDecorView(), table.findViewById(R.id.calendarView)));
    }

    /** A new reminder's colleagues' free-time table for today titles the month of the week shown, today's month. */
    @Test
    public void freeTimeTableForTodayTitlesTodaysMonth() throws Exception {
        rig.server.setResponseJson("/remind/getColleagueGroupBusyTime", "[]");
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 10);
        long start = day.getTimeInMillis();
        com.taltevo.android.vendor.modual.remind.Colleague bob = new com.taltevo.android.vendor.modual.remind.Colleague();
        bob.setSourceId(7L);
        bob.setSourceName("Bob");

        Activity table = Screens.openFrom(a -> com.taltevo.android.vendor.modual.remind.activity.RemindTableActivity.actionActivity(
                a, "Free time", null, null, start, start + 3600000L, java.util.Collections.singletonList(bob), 1L, 5L));
        rig.sent("/remind/getColleagueGroupBusyTime");

        // Steps back to the first day of today's week. When that day falls in the previous month,
        // the title is expected to name the previous month.
        while (day.get(java.util.Calendar.DAY_OF_WEEK) != day.getFirstDayOfWeek()) {
            day.add(java.util.Calendar.DATE, -1);
        }
        // The title is expected as year-month text, formatted with a fixed locale from the week's
        // first day.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.CHINA).format(day.getTime()),
                ((TextView) table.findViewById(R.id.tv_date)).getText().toString());
    }

    /** The free-time table opened on 16 Dec 2026: a day picked in its week strip (the 18th) is the day its date line names. */
    @Test
    public void freeTimeTableDateLineNamesThePickedDay() throws Exception {
        rig.server.setResponseJson("/remind/getColleagueGroupBusyTime", "[]");
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Month is zero-based in Calendar, so DECEMBER gives 16 December 2026 at 10:00.
        day.set(2026, java.util.Calendar.DECEMBER, 16, 10, 0);
        long start = day.getTimeInMillis();
        com.taltevo.android.vendor.modual.remind.Colleague bob = new com.taltevo.android.vendor.modual.remind.Colleague();
        bob.setSourceId(7L);

        Activity table = Screens.openFrom(a -> com.taltevo.android.vendor.modual.remind.activity.RemindTableActivity.actionActivity(
                a, "Free time", null, null, start, start + 3600000L, java.util.Collections.singletonList(bob), 1L, 5L));
        rig.sent("/remind/getColleagueGroupBusyTime");
        // Tapping "18" in the week strip must change the date line to contain that day, written as
        // month 12, day 18.
        Screens.tap(table.findViewById(R.id.calendarView), "18");

        assertTrue(((TextView) table.findViewById(R.id.tv_lunar)).getText().toString().contains("12月18日"));
    }

    private Activity openDetail(long remindId, String identifier) {
        // A plain Activity is built and set up only as the caller, so actionActivity can start the
        // detail activity from it.
        Activity caller = Robolectric.setupActivity(Activity.class);
        RemindDetailActivity.actionActivity(caller, 1L, remindId, identifier);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // The captured intent is run through buildActivity(...).setup(), so the detail activity
        // reaches the resumed state with exactly the extras that actionActivity wrote.
        return Robolectric.buildActivity(RemindDetailActivity.class, intent).setup().get();
    }

    private static void awaitContains(TextView view, String text) throws InterruptedException {
        // Deadline of 5000 ms on the wall clock. Each pass runs the main looper's pending tasks,
        // then sleeps 10 ms so that background responses can post back.
        long deadline = System.currentTimeMillis() + 5000;
        while (!view.getText().toString().contains(text) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
