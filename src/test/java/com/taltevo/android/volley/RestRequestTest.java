/*
 * Sends a GetUserSnapshotInfoCommand through RestRequestBase and RestRequestManager to a
 * StubServer that is started fresh for each test. The callback appends each outcome to one shared
 * list, and awaitOutcome pumps the main looper until that list holds a result. The tests cover a
 * parsed answer, an error answer, no answer at all, and what the log file keeps. A last test needs
 * no server: it compares the cache keys of paged list commands.
 */
package com.taltevo.android.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.utils.NetStateHelper;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.ListTopicCommand;
import com.taltevo.rest.user.GetUserSnapshotInfoCommand;
import com.taltevo.rest.user.GetUserSnapshotInfoRestResponse;
import com.taltevo.stubserver.RecordedRequest;
import com.taltevo.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * RestConfigs' command GET /user/getUserSnapshotInfo goes through RestRequestManager to the backend
 * stand-in, and its answer comes back parsed, or reaches the caller's error path; with no answer the
 * request quits. The pages of one list are cached under one key.
 */
@RunWith(RobolectricTestRunner.class)
public class RestRequestTest {

    /**
     * The path is given without a prefix; with "evh" passed to VolleyTrigger.initialize, the
     * server sees "/evh/user/getUserSnapshotInfo".
     */
    private static final String API = "/user/getUserSnapshotInfo";

    private Application app;
    private StubServer server;
    /**
     * Holds every state other than RUNNING, then the parsed response or the error string, in
     * arrival order; a successful call gives [DONE, response].
     */
    private final List<Object> outcome = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        app = AppStart.ensureStarted();
        server = StubServer.start();
        // Runs in every setUp so that the base URL points at this test's server.
        VolleyTrigger.initialize(app, server.getBaseUrl(), "evh", "/cache/", new NetStateHelper(app));
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void commandReachesServerAndAnswerIsParsed() throws Exception {
        server.setResponseJson(API, "{\"id\":42,\"nickName\":\"Ann\",\"phones\":[\"13800000001\",\"13800000002\"]}");

        // Method 0 goes out as GET, as the assertion below checks.
        RestRequestBase request = send(0);

        // Waits up to 15000 ms for the request to reach the server.
        RecordedRequest sent = server.awaitRequest(API, 15000);
        assertEquals("GET", sent.method);
        assertEquals("/evh/user/getUserSnapshotInfo", sent.path);
        // The uid set on the command, 42L, reaches the server as the parameter "42".
        assertEquals("42", sent.params.get("uid"));
        awaitOutcome();
        // DONE is reported before onRestComplete runs, so it sits at index 0 and the response at
        // index 1.
        assertEquals(RestRequestBase.RestState.DONE, outcome.get(0));
        GetUserSnapshotInfoRestResponse response = (GetUserSnapshotInfoRestResponse) outcome.get(1);
        assertEquals("Ann", response.getResponse().getNickName());
        assertEquals(2, response.getResponse().getPhones().size());
        // The request keeps the same response object it handed to the callback.
        assertSame(response, request.getRestResponse());
    }

    @Test
    public void errorAnswerReachesErrorPath() throws Exception {
        server.setError(API, 10004, "no such user");

        // Method 1 goes out as POST and carries a signature parameter.
        send(1);

        RecordedRequest sent = server.awaitRequest(API, 15000);
        assertEquals("POST", sent.method);
        assertEquals("42", sent.params.get("uid"));
        assertTrue(sent.params.containsKey("signature"));
        awaitOutcome();
        assertEquals(RestRequestBase.RestState.DONE, outcome.get(0));
        // An error answer from the server ends in DONE followed by onRestError with its code and
        // message, not in QUIT.
        assertEquals("error 10004 no such user", outcome.get(1));
    }

    @Test
    public void noAnswerQuits() throws Exception {
        // Closing the server first means the request gets no answer.
        server.close();

        send(0);

        awaitOutcome();
        // The outcome list holds QUIT alone, with no DONE and no response or error entry.
        assertEquals(Arrays.asList((Object) RestRequestBase.RestState.QUIT), outcome);
    }

    @Test
    public void logFileOfAGetRequestLeavesOutTheSessionToken() throws Exception {
        File log = File.createTempFile("net", ".log");
        try {
            NetworkSdkPreferences.saveToken(app, "tok-secret");
            VolleyTrigger.setLogWriteOutPath(log.getPath());
            VolleyTrigger.setCheckoutLogToSDCard(true);
            server.setResponseJson(API, "{\"id\":42,\"nickName\":\"Ann\"}");

            send(0);

            assertEquals("tok-secret", server.awaitRequest(API, 15000).params.get("token"));
            awaitOutcome();
            String logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            assertTrue(logged, logged.contains("Response Data:"));
            // The token went to the server, yet the log, which does contain the response, must not
            // contain it.
            assertFalse(logged, logged.contains("tok-secret"));
        } finally {
            // These settings are changed through static calls, and the token is saved for the app,
            // so they are reset here for the tests that follow.
            VolleyTrigger.setCheckoutLogToSDCard(false);
            VolleyTrigger.setLogWriteOutPath(null);
            NetworkSdkPreferences.saveToken(app, null);
            log.delete();
        }
    }

    @Test
    public void pagesOfOneListShareTheirCacheKey() {
        ListTopicCommand first = new ListTopicCommand();
        first.setForumId(7L);
        ListTopicCommand next = new ListTopicCommand();
        next.setForumId(7L);
        next.setPageAnchor(100L);
        ListTopicCommand other = new ListTopicCommand();
        other.setForumId(8L);

        // Forum 7 with and without page anchor 100 gives one key; forum 8 gives a different one.
        assertEquals(listKey(first), listKey(next));
        assertNotEquals(listKey(first), listKey(other));
    }

    private String listKey(ListTopicCommand cmd) {
        // Builds a request only to read its key; nothing is sent.
        RestRequestBase request = new RestRequestBase(app, cmd);
        request.setApi("/forum/listTopics");
        return request.getApiKey();
    }

    /** Sends the command the way RestConfigs.executeCommand does, with the given method. */
    private RestRequestBase send(int method) {
        GetUserSnapshotInfoCommand cmd = new GetUserSnapshotInfoCommand();
        cmd.setUid(42L);
        RestRequestBase request = new RestRequestBase(app, cmd);
        // The int selects the HTTP method: 0 gives GET and 1 gives POST in the tests above.
        request.setMethod(method);
        request.setApi(API);
        request.setResponseClazz(GetUserSnapshotInfoRestResponse.class);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                outcome.add(response);
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                outcome.add("error " + errorCode + " " + errorDescription);
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                // RUNNING is left out so the list holds only the final state.
                if (state != RestRequestBase.RestState.RUNNING) {
                    outcome.add(state);
                }
            }
        });
        // The request does nothing until it is added here; its callbacks arrive later on the main
        // looper.
        RestRequestManager.addRequest(request.call(), this);
        return request;
    }

    /** Lets the main looper deliver until the request quits, or is DONE and its callback ran. */
    private void awaitOutcome() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            // Runs the tasks queued on the main looper; the callbacks are not delivered without
            // this.
            shadowOf(Looper.getMainLooper()).idle();
            // QUIT ends the wait on its own; otherwise two entries, the state and then the
            // response or error, mean the callback has run.
            if (outcome.contains(RestRequestBase.RestState.QUIT) || outcome.size() >= 2) {
                return;
            }
            // The short sleep lets the network thread progress between looper passes.
            Thread.sleep(10);
        }
        // After 5000 ms the test fails and reports whatever outcome did arrive.
        fail("no answer: " + outcome);
    }
}
