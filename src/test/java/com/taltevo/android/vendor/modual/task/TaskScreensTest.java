package com.taltevo.android.vendor.modual.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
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
import org.robolectric.RobolectricTestRunner;

/**
 * The task screens, opened by their routes, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {
    @Rule
    public final Screens screens = new Screens();

    @After
    public void tearDown() throws Exception {
        Screens.idleFor(300);
    }

    @Test
    public void detailRouteAsksForTheTaskOfItsId() throws Exception {
        Screens.routeFrom("zl://workflow/task-detail?taskId=8", TaskDetailActivity.class);

        RecordedRequest sent = screens.sent("/generalTask/getGeneralTaskById");
        assertEquals("8", sent.params.get("taskId"));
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
        Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertTrue(list.getAdapter().getItemCount() >= 2);
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Order paper")));
    }

    /** An empty comment can't be sent; a typed one is sent for its task. */
    @Test
    public void commentIsSentOnlyWithText() throws Exception {
        Activity caller = Screens.caller();
        TaskCommentEditActivity.actionActivity(caller, 8L);
        TaskCommentEditActivity activity = Screens.next(caller, TaskCommentEditActivity.class);
        View send = activity.findViewById(R.id.btn_send);
        assertFalse(send.isEnabled());

        ((EditText) activity.findViewById(R.id.edit_content)).setText("Done today");
        assertTrue(send.isEnabled());
        Screens.tap(activity.getWindow().getDecorView(), send);

        RecordedRequest sent = screens.sent("/generalTask/createGeneralTaskComment");
        assertEquals("8", sent.params.get("taskId"));
        assertEquals("Done today", sent.params.get("content"));
    }

    @Test
    public void searchSendsTheTypedText() throws Exception {
        Activity caller = Screens.caller();
        SearchTaskActivity.actionActivity(caller, 1L, null);
        SearchTaskActivity activity = Screens.next(caller, SearchTaskActivity.class);
        NavigatorSearchView search = Screens.find(activity.getWindow().getDecorView(), NavigatorSearchView.class);

        search.setInputText(" door ");
        search.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertEquals("door", screens.sent("/generalTask/getTabTaskFlag").params.get("searchText"));
    }

    /** With results in the "to do" tab only, its page (SearchTaskFragment) lists the found tasks. */
    @Test
    public void searchListsTheFoundTasksOfTheFlaggedTab() throws Exception {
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
        assertEquals("0", sent.params.get("relationType"));
        Screens.idleFor(300);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.taltevo.android.vendor.modual.task.fragment.SearchTaskFragment));
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Door bell")));
    }
}
