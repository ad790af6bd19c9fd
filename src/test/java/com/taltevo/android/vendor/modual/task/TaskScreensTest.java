package com.taltevo.android.vendor.modual.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.task.activity.TaskDetailActivity;
import com.taltevo.android.vendor.modual.task.activity.TaskManageActivity;
import com.taltevo.android.vendor.modual.workflow.Screens;
import com.taltevo.stubserver.RecordedRequest;
import com.taltevo.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The task screens, opened by their routes, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() throws Exception {
        Screens.settle();
        server.close();
    }

    @Test
    public void detailRouteAsksForTheTaskOfItsId() throws Exception {
        Screens.openRoute("zl://workflow/task-detail?taskId=8", TaskDetailActivity.class);

        RecordedRequest sent = Screens.awaitRequest(server, "/generalTask/getGeneralTaskById");
        assertEquals("8", sent.params.get("taskId"));
    }

    @Test
    public void manageRouteListsTheTasks() throws Exception {
        server.setResponseJson("/generalTask/listGeneralTasks",
                "{\"tasks\":[{\"id\":1,\"title\":\"Fix door\"},{\"id\":2,\"title\":\"Order paper\"}]}");

        TaskManageActivity activity = Screens.openRoute("zl://workflow/tasks?moduleId=4", TaskManageActivity.class);

        assertNotNull(Screens.awaitRequest(server, "/generalTask/listGeneralTasks"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Screens.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertTrue(list.getAdapter().getItemCount() >= 2);
    }
}
