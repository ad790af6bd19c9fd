package com.taltevo.android.vendor.modual.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.utils.NetStateHelper;
import com.taltevo.android.vendor.modual.remind.activity.RemindDetailActivity;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.stubserver.RecordedRequest;
import com.taltevo.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The reminder screens, opened with the intents their callers build, against the backend
 * stand-in. Parked until the start cycle closes (RemindDetailActivity needs TaltevoApp).
 */
@RunWith(RobolectricTestRunner.class)
public class RemindScreensTest {

    private static final String DETAIL_API = "/remind/getRemindDetail";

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

    /** RemindDetailActivity.actionActivity's intent: the reminder asked for by id, its text shown. */
    @Test
    public void detailShowsTheReminderOfItsId() throws Exception {
        server.setResponseJson(DETAIL_API, "{\"id\":5,\"remindIdentifier\":\"r5\",\"planDescription\":\"Team lunch\","
                + "\"planDate\":1589731200000,\"planTime\":43200000,\"planEndDate\":1589778000000}");

        Activity activity = openDetail(5L, "r5");

        RecordedRequest sent = server.awaitRequest(DETAIL_API, 5000);
        assertEquals("5", sent.params.get("id"));
        TextView title = activity.findViewById(R.id.tv_remind_title);
        awaitContains(title, "Team lunch");
        assertTrue(title.getText().toString().contains("Team lunch"));
    }

    /** A failed answer leaves the title empty and the screen open. */
    @Test
    public void detailKeepsOpenOnAFailedAnswer() throws Exception {
        server.setError(DETAIL_API, 10001, "remind gone");

        Activity activity = openDetail(6L, "r6");

        server.awaitRequest(DETAIL_API, 5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_remind_title)).getText().toString());
        assertTrue(!activity.isFinishing());
    }

    private Activity openDetail(long remindId, String identifier) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        RemindDetailActivity.actionActivity(caller, 1L, remindId, identifier);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(RemindDetailActivity.class, intent).setup().get();
    }

    private static void awaitContains(TextView view, String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!view.getText().toString().contains(text) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
