package com.taltevo.android.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.forum.activity.ForumFlowCaseActivity;
import com.taltevo.android.forum.dialog.LinkInputDialog;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The forum screens, opened with the intents their callers build, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumScreensTest {

    /**
     * The path the flow-case screen asks its preview from; both flow-case tests set its answer
     * before opening and read back its request afterwards.
     */
    private static final String PREVIEW_API = "/admin/forum/getPreviewInfo";

    /**
     * Set in setUp; it builds the flow-case intent and resolves the expected strings from
     * resources.
     */
    private Application app;
    /**
     * Being a JUnit rule, it is set up and torn down around every test, so each test gets its own
     * server answers and recorded requests.
     */
    @Rule
    public final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        app = AppStart.ensureStarted();
    }

    /** ForumFlowCaseActivity.actionActivity's intent: the preview asked for by id, its applicant shown. */
    @Test
    public void flowCaseShowsThePreviewOfItsId() throws Exception {
        // The answer is set before the screen opens, so the request the screen makes while opening
        // already gets it.
        screens.server.setResponseJson(PREVIEW_API, "{\"applicationName\":\"Alice\",\"applyTime\":\"2020-05-01 10:00\"}");

        Activity activity = openFlowCase(7L);

        // The id is put as the long 7L and reaches the server as the text "7".
        RecordedRequest sent = screens.sent(PREVIEW_API);
        assertEquals("7", sent.params.get("id"));
        TextView name = activity.findViewById(R.id.tv_apply_name);
        // The name is shown through a format string, so the expected text is built from the same
        // resource rather than written out.
        String expected = app.getString(R.string.submit_apply_format, "Alice");
        // The answer arrives after the screen is up, so the text is polled before it is compared;
        // if it never comes, awaitText returns after five seconds and the assertion below reports
        // the miss.
        awaitText(name, expected);
        assertEquals(expected, name.getText().toString());
        assertEquals("2020-05-01 10:00", ((TextView) activity.findViewById(R.id.tv_apply_time)).getText().toString());
    }

    /** A failed answer shows its description in place of the preview. */
    @Test
    public void flowCaseShowsTheFailedAnswer() throws Exception {
        // An error code with a description: the screen is expected to show that description in
        // tv_desc instead of a preview.
        screens.server.setError(PREVIEW_API, 10001, "preview gone");

        Activity activity = openFlowCase(8L);

        // Only confirms that the request was made; its parameters are not checked here.
        screens.sent(PREVIEW_API);
        TextView desc = activity.findViewById(R.id.tv_desc);
        awaitText(desc, "preview gone");
        assertEquals("preview gone", desc.getText().toString());
    }

    /** The new topic's link dialog refuses a link that is not http(s), and hands on one that is. */
    @Test
    public void linkDialogSendsOnlyWebLinks() throws InterruptedException {
        // A bare activity is enough as the window the dialog shows in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> sent = new ArrayList<>();
        // The callback records each hand-on as the link, a space, then the name, so the last check
        // compares one joined string per accepted tap.
        LinkInputDialog dialog = new LinkInputDialog(activity, (link, name) -> sent.add(link + " " + name), 1, null, null);
        dialog.show();
        EditText link = dialog.findViewById(R.id.et_link_input_http);
        ((EditText) dialog.findViewById(R.id.et_link_input_name)).setText("Notice");

        // No scheme: the tap must be refused with the illegal-link toast and nothing handed on.
        link.setText("example.com/notice");
        Screens.tap(dialog.getWindow().getDecorView(), dialog.findViewById(R.id.tv_send));
        assertEquals(app.getString(R.string.link_illegal_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());

        link.setText("https://example.com/notice");
        // The second tap comes more than MildClickListener.RESPONSE_GAP_TIME after the first, 50
        // ms over, so the listener does not take it as a repeat within its gap.
        Thread.sleep(MildClickListener.RESPONSE_GAP_TIME + 50);
        Screens.tap(dialog.getWindow().getDecorView(), dialog.findViewById(R.id.tv_send));
        // A list holding exactly one entry proves the first tap added nothing and the second
        // passed both fields, link then name.
        assertEquals(Arrays.asList("https://example.com/notice Notice"), sent);
    }

    /**
     * Puts the forumPreviewId extra as a long and runs the activity through create, start and
     * resume with setup(), so the preview request is already on its way when this returns.
     */
    private Activity openFlowCase(long previewId) {
        Intent intent = new Intent(app, ForumFlowCaseActivity.class).putExtra("forumPreviewId", previewId);
        return Robolectric.buildActivity(ForumFlowCaseActivity.class, intent).setup().get();
    }

    /**
     * Polls for up to five seconds: each round runs the main looper's queued tasks, where posted
     * answers land, then sleeps 10 ms so background work can post more. It returns on a match or
     * on timeout and never fails itself; the callers assert afterwards.
     */
    private static void awaitText(TextView view, String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        // contentEquals compares with the view's CharSequence by content, so styled text still
        // matches the plain expected string.
        while (!text.contentEquals(view.getText()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
