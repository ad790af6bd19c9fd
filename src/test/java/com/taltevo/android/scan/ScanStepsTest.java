/*
 * Tests SyncUploadFileActivity, opened by the intent that actionActivity starts from a caller
 * activity, against the stub server of the Screens rule. The test instance subscribes itself to
 * the default EventBus for each test. It records the upload id of every SyncFileCompleteEvent.
 * Responses are delivered on the main looper. The awaitRequest and awaitVisible helpers poll by
 * idling the looper and sleeping 10 ms until a deadline of 5 s.
 */
package com.taltevo.android.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.scan.upload.SyncFileCompleteEvent;
import com.taltevo.android.scan.upload.SyncUploadFileActivity;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The PC steps that run after a scan, each opened by the intent its caller builds, against the
 * backend stand-in: syncing the files of a scanned upload id.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanStepsTest {

    private Application app;
    // the step screens are started from the previous step, an activity
    private final Activity caller = Screens.caller();
    @Rule
    public final Screens screens = new Screens();
    /**
     * Upload ids from completion events, in the order they were delivered.
     */
    private final List<Object> posted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = AppStart.ensureStarted();
        // The default EventBus is shared across the process, so the registration is paired with
        // unregister in tearDown; otherwise this instance would keep receiving events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSyncFileCompleteEvent(SyncFileCompleteEvent event) {
        // With the default posting thread mode, the event is delivered on the thread that posts it
        // before post returns, so a tap's event is already recorded when the tap call returns.
        posted.add(event.getUploadId());
    }

    @Test
    public void syncUploadSignalsTheScannedIdWithBothFiles() throws Exception {
        String json = "{\"title\":\"Contract\",\"limitCount\":5,\"infos\":["
                + "{\"fileName\":\"a.pdf\",\"uri\":\"cs://1/a\"},{\"fileName\":\"b.doc\",\"uri\":\"cs://1/b\"}]}";

        // The activity is only requested here; start() picks up the intent from the caller and
        // builds the screen.
        SyncUploadFileActivity.actionActivity(caller, json, "upload-42");
        Activity activity = start();

        RecordedRequest sent = awaitRequest("/contentServer/signalScanEvent");
        // The scanned id and the JSON title travel as named parameters, while the file names may
        // be in the parameters or in the body.
        assertEquals("upload-42", sent.params.get("uploadId"));
        assertEquals("Contract", sent.params.get("title"));
        String all = sent.params.toString() + sent.body;
        assertTrue(all, all.contains("a.pdf") && all.contains("b.doc"));
        // The success layout appears only after the server's answer has been handled on the main
        // looper.
        awaitVisible(activity, R.id.layout_success);
        assertTrue(((TextView) activity.findViewById(R.id.tv_task_id)).getText().toString().contains("upload-42"));
        // "done" tells the upload screen that the PC has the files
        Screens.tap(activity, R.id.btn_upload_complete);
        assertEquals("upload-42", posted.get(0));
    }

    @Test
    public void syncUploadWithoutUploadInfoSendsNothing() {
        // An empty info string with a valid upload id: the screen must send no request at all.
        SyncUploadFileActivity.actionActivity(caller, "", "upload-42");
        start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screens.server.getRequests().isEmpty());
    }

    private Activity start() {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A component naming an unknown class fails the test rather than being skipped.
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper deliver answers while waiting for the app to send path. */
    private RecordedRequest awaitRequest(String path) throws InterruptedException {
        // Polls for up to 5 s. Each pass drains the main looper before reading the requests
        // recorded for path.
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            List<RecordedRequest> sent = screens.server.getRequests(path);
            if (!sent.isEmpty()) {
                return sent.get(0);
            }
            Thread.sleep(10);
        }
        // The message lists every recorded request so a wrong path is visible. fail throws, so the
        // return after it is never reached.
        fail("nothing sent to " + path + ": " + screens.server.getRequests());
        return null;
    }

    private void awaitVisible(Activity activity, int id) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // Assumes the view exists in the activity's layout; only its visibility is polled.
            if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
                return;
            }
            Thread.sleep(10);
        }
        // The id is turned back into its resource name for the failure message.
        fail("not shown: " + activity.getResources().getResourceEntryName(id));
    }

    @Test
    public void backAfterASyncAsksBeforeClosing() throws Exception {
        String json = "{\"title\":\"Contract\",\"limitCount\":5,\"infos\":[{\"fileName\":\"a.pdf\",\"uri\":\"cs://1/a\"}]}";
        SyncUploadFileActivity.actionActivity(caller, json, "upload-42");
        Activity activity = start();
        awaitVisible(activity, R.id.layout_success);

        // Pressed after the success layout is shown, which is the synced state.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // a synced upload is left only through the confirmation
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // While the dialog is up, the activity must not have started finishing.
        assertFalse(activity.isFinishing());
    }
}
