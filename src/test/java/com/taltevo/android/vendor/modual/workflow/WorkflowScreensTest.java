package com.taltevo.android.vendor.modual.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.utils.NetStateHelper;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.stubserver.RecordedRequest;
import com.taltevo.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Flow case screens that open from an intent: the branch chooser and the evaluation screen, each
 * loading its list from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkflowScreensTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = AppStart.ensureStarted();
        server = StubServer.start();
        VolleyTrigger.initialize(app, server.getBaseUrl(), "evh", "/cache/", new NetStateHelper(app));
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void waitForCount(ListView listView, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (listView.getAdapter().getCount() < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(count, listView.getAdapter().getCount());
    }

    @Test
    public void chooseNextBranchListsTheBranchesAndReturnsTheTappedOne() throws Exception {
        server.setResponseJson("/flow/listNextBranches",
                "{\"nodes\":[{\"id\":11,\"nodeName\":\"Finance\"},{\"id\":12,\"nodeName\":\"Legal\"}]}");
        Intent intent = new Intent(app, ChooseNextBranchActivity.class)
                .putExtra(ChooseNextBranchActivity.EXTRA_FLOW_CASE_ID, 7L)
                .putExtra(ChooseNextBranchActivity.EXTRA_CONDITION_NODE_ID, 3L);
        ChooseNextBranchActivity activity = Robolectric.buildActivity(ChooseNextBranchActivity.class, intent).setup().get();

        RecordedRequest sent = server.awaitRequest("/flow/listNextBranches", 5000);
        assertEquals("7", sent.params.get("flowCaseId"));
        assertEquals("3", sent.params.get("conditionNodeId"));
        ListView listView = activity.findViewById(R.id.listView);
        waitForCount(listView, 2);
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("Legal", ((TextView) row.findViewById(R.id.tv_category)).getText().toString());

        listView.performItemClick(row, 1, 12L);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(12L, shadow.getResultIntent().getLongExtra("choose_node_id", 0));
        assertEquals("Legal", shadow.getResultIntent().getStringExtra("choose_node_name"));
    }

    @Test
    public void evaluateListsTheItemsAndKeepsSubmitOffUntilEachIsRated() throws Exception {
        server.setResponseJson("/flow/getEvaluateInfo",
                "{\"results\":[{\"evaluateItemId\":1,\"name\":\"Speed\",\"star\":0},"
                        + "{\"evaluateItemId\":2,\"name\":\"Attitude\",\"star\":0,\"inputFlag\":1}]}");
        Intent intent = new Intent(app, EvaluateTaskActivity.class)
                .putExtra("userId", 5L)
                .putExtra("flowCaseId", 7L)
                .putExtra("flowNodeId", 9L)
                .putExtra("title", "Repair");
        EvaluateTaskActivity activity = Robolectric.buildActivity(EvaluateTaskActivity.class, intent).setup().get();

        RecordedRequest sent = server.awaitRequest("/flow/getEvaluateInfo", 5000);
        assertEquals("7", sent.params.get("flowCaseId"));
        waitForCount((ListView) activity.findViewById(R.id.listView), 2);
        assertFalse(activity.findViewById(R.id.submit).isEnabled());
    }
}
