/*
 * Exercises the task screens under Robolectric: the detail and manage routes, the manage list's
 * sort strip and filter drawer, the comment box with its draft and pictures, a status update, and
 * the task search. The Screens rule's server is given each backend answer by path before a screen
 * opens, and each test then reads the request it recorded or the views the answer produced. The
 * manage tests share openTasksWithTwoApps, which loads two tasks and two filter apps and waits for
 * the list; the drawer tests then call openDrawer, which taps the filter button and draws frames
 * until the drawer is open. The comment-box tests drive the lifecycle through an
 * ActivityController, so a finished box is stopped and destroyed before the next one opens.
 */
package com.taltevo.android.vendor.modual.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.sdk.widget.NavigatorSearchView;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.task.activity.SearchTaskActivity;
import com.taltevo.android.vendor.modual.task.activity.TaskCommentEditActivity;
import com.taltevo.android.vendor.modual.task.activity.TaskDetailActivity;
import com.taltevo.android.vendor.modual.task.activity.TaskManageActivity;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The task screens, opened by their routes, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {
    @Rule
    public final Screens screens = new Screens();

    @After
    public void tearDown() throws Exception {
        // Runs 300 ms of queued main-thread work after each test, so posted or delayed work of the
        // screens runs before the test ends.
        Screens.idleFor(300);
    }

    /** Route workflow/task-detail: the task of the id is asked for, and its title shows below the title bar. */
    @Test
    public void detailRouteAsksForTheTaskOfItsId() throws Exception {
        screens.server.setResponseJson("/generalTask/getGeneralTaskById", "{\"id\":8,\"title\":\"Fix the door\"}");
        // The route's taskId 8 must reach the request as its taskId parameter.
        TaskDetailActivity activity = Screens.routeFrom("zl://workflow/task-detail?taskId=8", TaskDetailActivity.class);

        RecordedRequest sent = screens.sent("/generalTask/getGeneralTaskById");
        assertEquals("8", sent.params.get("taskId"));
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Fix the door")));
        // getLocationInWindow fills index 0 with x and index 1 with y of the view's top-left
        // corner in window coordinates.
        int[] title = new int[2];
        int[] bar = new int[2];
        Screens.withText(activity.getWindow().getDecorView(), "Fix the door").getLocationInWindow(title);
        View toolbar = activity.findViewById(R.id.tool_bar);
        toolbar.getLocationInWindow(bar);
        // The title's top must be at or below the toolbar's bottom edge, so the bar does not cover
        // it; the failure message carries both values.
        assertTrue(title[1] + " under the bar ending at " + (bar[1] + toolbar.getHeight()), title[1] >= bar[1] + toolbar.getHeight());
    }

    @Test
    public void manageRouteListsTheTasks() throws Exception {
        screens.server.setResponseJson("/generalTask/listGeneralTasks",
                "{\"tasks\":[{\"id\":1,\"title\":\"Fix door\"},{\"id\":2,\"title\":\"Order paper\"}]}");

        TaskManageActivity activity = Screens.routeFrom("zl://workflow/tasks?moduleId=4", TaskManageActivity.class);

        assertNotNull(screens.sent("/generalTask/listGeneralTasks"));
        // the page listing them is the manage page (a BaseTaskManageFragment)
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.taltevo.android.vendor.modual.task.fragment.TaskManageFragment
                        && f instanceof com.taltevo.android.vendor.modual.task.fragment.BaseTaskManageFragment));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The count is checked as at least two, so rows added beyond the two tasks do not fail the
        // check.
        Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertTrue(list.getAdapter().getItemCount() >= 2);
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Order paper")));
    }

    /** The to-do list with two tasks and, for its filter, two task apps with two service types each. */
    private TaskManageActivity openTasksWithTwoApps() throws Exception {
        // Each serviceTypes entry is tied to an app by originAppId, 11 for Approvals and 12 for
        // Repairs, with two type names each.
        screens.server.setResponseJson("/generalTask/listGeneralTasks",
                "{\"tasks\":[{\"id\":1,\"title\":\"Fix door\"},{\"id\":2,\"title\":\"Order paper\"}],"
                        + "\"filter\":{\"apps\":[{\"originAppId\":11,\"name\":\"Approvals\"},{\"originAppId\":12,\"name\":\"Repairs\"}],"
                        + "\"serviceTypes\":[{\"originAppId\":11,\"serviceTypeNames\":[\"Leave\",\"Expense\"]},"
                        + "{\"originAppId\":12,\"serviceTypeNames\":[\"Water\",\"Power\"]}]}}");
        TaskManageActivity activity = Screens.routeFrom("zl://workflow/tasks?moduleId=4", TaskManageActivity.class);
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Order paper")));
        return activity;
    }

    /** Route workflow/tasks: a touch on the "+" opens the new-task panel. */
    @Test
    public void plusOpensTheNewTaskPanel() throws Exception {
        TaskManageActivity activity = openTasksWithTwoApps();

        // R.id.fab is the "+" button of the manage screen.
        Screens.tap(activity, R.id.fab);

        assertNotNull(Screens.fragment(activity, com.taltevo.android.vendor.modual.task.activity.CreateTaskFragment.class));
    }

    /** Opens the filter drawer by its toolbar button, as a user does. */
    private View openDrawer(TaskManageActivity activity) throws Exception {
        Screens.tap(activity, R.id.btn_filter);
        // the drawer slides in as the screen's frames are drawn, a frame each 16 ms
        View root = activity.getWindow().getDecorView();
        // Drawing into an off-screen 1080 by 1920 canvas makes each frame's draw pass run as it
        // would on a screen.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms advance the clock about 960 ms, after which the drawer must be fully
        // open at the end edge.
        for (int frame = 0; frame < 60; frame++) {
            Screens.layOut(root);
            root.draw(canvas);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        Screens.idle();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(android.view.Gravity.END));
        // Returns the drawer's content layout, so callers search the drawer's own tags rather than
        // the whole screen.
        return activity.findViewById(R.id.layout_drawer_content);
    }

    /** The order strip keeps the order the list is sorted by marked: after Deadline, then Time received. */
    @Test
    public void orderStripMarksTheOneOrderInUse() throws Exception {
        TaskManageActivity activity = openTasksWithTwoApps();
        View root = activity.getWindow().getDecorView();

        // Tapping Deadline and then Time received leaves Time received as the order in use.
        Screens.tap(root, "Deadline");
        Screens.tap(root, "Time received");

        // The list request must carry orderType 0, the value for Time received.
        assertEquals("0", screens.sent("/generalTask/listGeneralTasks").params.get("orderType"));
        // Only the order in use is drawn in the theme color; the other one must be drawn in a
        // different color.
        int theme = ContextCompat.getColor(activity, R.color.sdk_color_theme);
        assertEquals(theme, Screens.withText(root, "Time received").getCurrentTextColor());
        assertNotEquals(theme, Screens.withText(root, "Deadline").getCurrentTextColor());
    }

    /** In the drawer, the picked app's tag draws on another ground than the app not picked. */
    @Test
    public void drawerDrawsThePickedTagApart() throws Exception {
        TaskManageActivity activity = openTasksWithTwoApps();
        View drawer = openDrawer(activity);

        Screens.tap(drawer, "Approvals");

        // Picking an app shows a section titled with the app's name followed by "Category".
        assertTrue(Screens.seen(activity, "Approvals Category"));
        assertNotEquals(ground(Screens.withText(drawer, "Approvals")), ground(Screens.withText(drawer, "Repairs")));
    }

    /**
     * The tag's background is a state drawable whose current state is a GradientDrawable; the
     * default color of its fill is compared as the tag's ground, and any other drawable type fails
     * the cast.
     */
    private static int ground(TextView tag) {
        return ((GradientDrawable) tag.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    /** The drawer's creation-time section holds its dates only: the drawer's own Reset and OK apply it. */
    @Test
    public void createTimeSectionHasNoButtonsOfItsOwn() throws Exception {
        TaskManageActivity activity = openTasksWithTwoApps();
        View drawer = openDrawer(activity);
        View start = drawer.findViewById(R.id.tv_create_time_filter_start);
        View section = start;
        // Climbs from the start-date view to the ancestor that is a direct child of layout_filter,
        // which is the whole creation-time section.
        while (((View) section.getParent()).getId() != R.id.layout_filter) {
            section = (View) section.getParent();
        }

        // No Button anywhere in the section: the Reset and OK that apply it sit outside it.
        assertNull(Screens.find(section, Button.class));
        assertTrue(Screens.visible(activity.getWindow().getDecorView(), start));
        assertEquals("Start date", ((TextView) start).getHint().toString());
    }

    /** An empty comment can't be sent; a typed one is sent for its task. */
    @Test
    public void commentIsSentOnlyWithText() throws Exception {
        Activity caller = Screens.caller();
        TaskCommentEditActivity.actionActivity(caller, 8L);
        TaskCommentEditActivity activity = Screens.next(caller, TaskCommentEditActivity.class);
        View send = activity.findViewById(R.id.btn_send);
        // The send button starts disabled while the content is empty.
        assertFalse(send.isEnabled());

        ((EditText) activity.findViewById(R.id.edit_content)).setText("Done today");
        // Setting the text alone enables the button.
        assertTrue(send.isEnabled());
        Screens.tap(activity.getWindow().getDecorView(), send);

        RecordedRequest sent = screens.sent("/generalTask/createGeneralTaskComment");
        // Task 8 given to actionActivity comes back as the taskId parameter.
        assertEquals("8", sent.params.get("taskId"));
        assertEquals("Done today", sent.params.get("content"));
    }

    /** A comment draft is kept when the box is left, but once the user clears it and leaves, it does not come back. */
    @Test
    public void clearedCommentDraftDoesNotComeBack() throws Exception {
        Activity caller = Screens.caller();
        // All three openings use task 9, so each reopening shows the draft kept for that task.
        ActivityController<TaskCommentEditActivity> box = openCommentBox(caller, 9L);
        ((EditText) box.get().findViewById(R.id.edit_content)).setText("Half done");
        leave(box);

        box = openCommentBox(caller, 9L);
        EditText content = box.get().findViewById(R.id.edit_content);
        // The draft typed before the first leave comes back.
        assertEquals("Half done", content.getText().toString());
        content.setText("");
        leave(box);

        box = openCommentBox(caller, 9L);
        // After clearing and leaving, the box opens empty: the cleared text replaced the earlier
        // draft.
        assertEquals("", ((EditText) box.get().findViewById(R.id.edit_content)).getText().toString());
        // This last box is not left by its cancel button, so it is taken through pause, stop and
        // destroy here.
        box.pause().stop().destroy();
    }

    /** The comment box as the task's comment button opens it. */
    private static ActivityController<TaskCommentEditActivity> openCommentBox(Activity caller, long taskId) {
        TaskCommentEditActivity.actionActivity(caller, taskId);
        // Builds the box from the intent actionActivity started; setup() takes it through create,
        // start and resume.
        ActivityController<TaskCommentEditActivity> box = Robolectric.buildActivity(TaskCommentEditActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
        // Runs the main-thread work posted during setup before the box is used.
        ShadowLooper.idleMainLooper();
        return box;
    }

    /** Leaves the comment box by its cancel button; the system then stops and destroys the finished screen. */
    private static void leave(ActivityController<TaskCommentEditActivity> box) throws InterruptedException {
        Screens.tap(box.get(), R.id.btn_cancel);
        // The cancel tap must finish the box; the lifecycle calls below then do what the system
        // would do with a finished screen.
        assertTrue(box.get().isFinishing());
        box.pause().stop().destroy();
    }

    /** Two pictures picked from the album for a comment both show in its strip, each as a thumbnail. */
    @Test
    public void twoPickedCommentPicturesBothShow() throws Exception {
        // Grants the storage permissions up front, so the album pick is not held on a permission
        // request.
        shadowOf(screens.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity caller = Screens.caller();
        TaskCommentEditActivity.actionActivity(caller, 12L);
        TaskCommentEditActivity activity = Screens.next(caller, TaskCommentEditActivity.class);
        Screens.tap(activity, R.id.iv_select);
        // The select tap opens a dialog; tapping its album item starts the picker whose intent is
        // read next.
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.picture_album));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        ArrayList<Image> chosen = new ArrayList<>();
        for (String name : new String[]{"door.jpg", "lock.jpg"}) {
            File picture = new File(activity.getCacheDir(), name);
            // Each picture is an empty file in the cache directory; only its path is handed back.
            new FileOutputStream(picture).close();
            chosen.add(new Image(picture.getPath()));
        }
        // Answers the picker's intent with RESULT_OK and the two pictures under the "files" extra.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("files", chosen));

        View root = activity.getWindow().getDecorView();
        RecyclerView pics = activity.findViewById(R.id.recycler_view_pics);
        // Lays out the tree so the strip creates its item views; getChildCount only counts views
        // laid out.
        Screens.layOut(root);
        // One child view per picked picture.
        assertEquals(2, pics.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertTrue(Screens.visible(root, pics.getChildAt(i).findViewById(R.id.iv_pic)));
        }
    }

    /** A status update answered without the task leaves the task's buttons working: a second tap on done sends again. */
    @Test
    public void doneStillSendsAfterAnUpdateAnsweredWithoutTheTask() throws Exception {
        // Only the task lookup gets an answer here; the status update path has none set.
        screens.server.setResponseJson("/generalTask/getGeneralTaskById", "{\"id\":8,\"title\":\"Fix the door\",\"status\":0}");
        TaskDetailActivity activity = Screens.routeFrom("zl://workflow/task-detail?taskId=8", TaskDetailActivity.class);
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Fix the door")));

        Screens.tap(activity, R.id.btn_done);
        // Waits for the first update request before the second tap.
        screens.sent("/generalTask/updateGeneralTaskStatus");
        Screens.tap(activity, R.id.btn_done);

        // Two recorded update requests show that the second tap sent again.
        assertTrue(Screens.idleUntil(() -> screens.server.getRequests("/generalTask/updateGeneralTaskStatus").size() == 2));
    }

    /** Before a keyword is sent, the search screen says what to do, where its result will be. */
    @Test
    public void searchShowsItsTipBeforeAKeyword() throws Exception {
        Activity caller = Screens.caller();
        SearchTaskActivity.actionActivity(caller, 1L, null);
        SearchTaskActivity activity = Screens.next(caller, SearchTaskActivity.class);

        assertTrue(Screens.seen(activity, "Enter a keyword to search tasks"));
    }

    @Test
    public void searchSendsTheTypedText() throws Exception {
        Activity caller = Screens.caller();
        SearchTaskActivity.actionActivity(caller, 1L, null);
        SearchTaskActivity activity = Screens.next(caller, SearchTaskActivity.class);
        NavigatorSearchView search = Screens.find(activity.getWindow().getDecorView(), NavigatorSearchView.class);

        // The surrounding spaces are trimmed: " door " goes out as "door".
        search.setInputText(" door ");
        search.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // The search first asks for the per-tab flags, with the keyword.
        assertEquals("door", screens.sent("/generalTask/getTabTaskFlag").params.get("searchText"));
    }

    /** With results in the "to do" tab only, its page (SearchTaskFragment) lists the found tasks. */
    @Test
    public void searchListsTheFoundTasksOfTheFlaggedTab() throws Exception {
        // The flags map each tab key to 1 or 0; only tab "0" has results, so only its page asks
        // for tasks.
        screens.server.setResponseJson("/generalTask/getTabTaskFlag", "{\"tabTaskFlag\":{\"0\":1,\"1\":0,\"2\":0,\"3\":0}}");
        screens.server.setResponseJson("/generalTask/listGeneralTasks",
                "{\"tasks\":[{\"id\":1,\"title\":\"Fix door\"},{\"id\":2,\"title\":\"Door bell\"}]}");
        Activity caller = Screens.caller();
        SearchTaskActivity.actionActivity(caller, 1L, null);
        SearchTaskActivity activity = Screens.next(caller, SearchTaskActivity.class);
        NavigatorSearchView search = Screens.find(activity.getWindow().getDecorView(), NavigatorSearchView.class);
        search.setInputText("door");
        search.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        RecordedRequest sent = screens.sent("/generalTask/listGeneralTasks");
        assertEquals("door", sent.params.get("searchText"));
        // relationType 0 matches the flagged tab "0".
        assertEquals("0", sent.params.get("relationType"));
        // Gives the page 300 ms to be added before the fragments are checked.
        Screens.idleFor(300);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.taltevo.android.vendor.modual.task.fragment.SearchTaskFragment));
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Door bell")));
    }
}
