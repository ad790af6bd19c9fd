/*
 * Checks CommentRequestManager's list and add requests against the stub server of the Screens
 * rule, plus the comment screen's resend of a failed reply. One RestCallback records results into
 * outcome in arrival order. A success adds the request id and then the response, an error adds one
 * "error <code>" string, and the QUIT state adds the state itself. awaitOutcome pumps the main
 * looper until outcome reaches an expected size, and the assertions then read fixed positions.
 * Each test also checks the sent form fields through rig.sent.
 */
package com.taltevo.android.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.comment.ListCommentsRestResponse;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment requests a post's comment list makes (CommentPresent tells their answers apart by
 * id): a page of an owner's comments, a new comment, and a comment not sent while offline.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentRequestsTest {

    /**
     * Provides rig.app and the stub server rig.server; rig.sent returns the recorded request for a
     * path.
     */
    @Rule
    public final Screens rig = new Screens();
    /**
     * A success adds two entries and an error or QUIT adds one, so the expected sizes count them:
     * a listed page plus an added comment makes 4.
     */
    private final List<Object> outcome = new ArrayList<>();
    private final RestCallback callback = new RestCallback() {
        @Override
        public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
            // The request id is the code compared against the CommentRequestCode constants.
            outcome.add(request.getId());
            outcome.add(response);
            return true;
        }

        @Override
        public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
            outcome.add("error " + errorCode);
            return true;
        }

        @Override
        public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
            // Only QUIT is recorded; recording other states would shift the positions the
            // assertions read.
            if (state == RestRequestBase.RestState.QUIT) {
                outcome.add(state);
            }
        }
    };

    @Test
    public void pageOfAnOwnersCommentsIsListedAndACommentAdded() throws Exception {
        rig.server.setResponseJson("/comment/listComments", "{\"commentCount\":2,\"nextPageAnchor\":30,\"commentDtos\":["
                + "{\"id\":11,\"content\":\"first\",\"creatorNickName\":\"Ann\"},{\"id\":12,\"content\":\"second\",\"creatorNickName\":\"Bo\"}]}");

        CommentRequestManager.listCommentsRequest(rig.app, "topic-token", null, 10, callback);

        RecordedRequest sent = rig.sent("/comment/listComments");
        // The form fields arrive as strings, so the page size 10 is read back as "10".
        assertEquals("topic-token", sent.params.get("ownerToken"));
        assertEquals("10", sent.params.get("pageSize"));
        // Two entries: the request id, then the parsed response.
        awaitOutcome(2);
        assertEquals(CommentRequestCode.REQUEST_LIST_COMMENTS, outcome.get(0));
        ListCommentsRestResponse page = (ListCommentsRestResponse) outcome.get(1);
        assertEquals(2, page.getResponse().getCommentDtos().size());
        assertEquals("second", page.getResponse().getCommentDtos().get(1).getContent());
        // The anchor 30 comes straight from the stub reply.
        assertEquals(30L, page.getResponse().getNextPageAnchor().longValue());

        // Of these arguments, the test reads back only the owner token, the parent id 11 and the
        // content.
        CommentRequestManager.addCommentRequest(rig.app, "topic-token", 11L, "Reply to Ann: yes", "text", null, -5L, callback);

        sent = rig.sent("/comment/addComment");
        assertEquals("topic-token", sent.params.get("ownerToken"));
        assertEquals("11", sent.params.get("parentCommentId"));
        assertEquals("Reply to Ann: yes", sent.params.get("content"));
        // Four entries in all, two for each successful request.
        awaitOutcome(4);
        assertEquals(CommentRequestCode.REQUEST_ADD_COMMENT, outcome.get(2));
    }

    @Test
    public void commentIsNotSentOffline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) rig.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the app.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        CommentRequestManager.addCommentRequest(rig.app, "topic-token", null, "hello", "text", null, -6L, callback);

        // A single entry is expected, QUIT, with neither a success nor an error.
        awaitOutcome(1);
        assertEquals(RestRequestBase.RestState.QUIT, outcome.get(0));
        assertEquals(rig.app.getString(R.string.comment_error), ShadowToast.getTextOfLatestToast());
        // The stub server must not have received the comment.
        assertTrue(rig.server.getRequests("/comment/addComment").isEmpty());
    }

    /** Guards the resend of a failed reply: it goes under the comment it replied to, not the reply target chosen since. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the display Screens lays out
    public void resentReplyStaysUnderTheCommentItAnswered() throws Exception {
        // Saves a logged-on user, Cy with id 5, so the comment screen can send as that user.
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"nickName\":\"Cy\"}", UserInfo.class));
        UserInfoCache.saveLogonState(3);
        rig.server.setResponseJson("/comment/listComments", "{\"commentCount\":2,\"commentDtos\":["
                + "{\"id\":11,\"content\":\"first\",\"contentType\":\"text\",\"creatorUid\":6,\"creatorNickName\":\"Ann\",\"createTime\":1700000000000},"
                + "{\"id\":12,\"content\":\"second\",\"contentType\":\"text\",\"creatorUid\":7,\"creatorNickName\":\"Bo\",\"createTime\":1700000000000}]}");
        // The first add fails with 500, so the reply is shown as failed and can be resent.
        rig.server.setError("/comment/addComment", 500, "Server busy");
        // Opens the comment screen through its route for owner token t1.
        Activity screen = Screens.route("zl://service-alliance/comment?ownerToken=t1");
        View root = screen.getWindow().getDecorView();
        // Waiting for Bo's comment ensures both rows have been laid out before they are tapped.
        Screens.waitFor(screen, "second");
        EditText input = screen.findViewById(R.id.et_input_content);

        // Tapping Ann's comment makes it the reply target, so parentCommentId is 11.
        Screens.tap(root, "first");
        input.setText("yes");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("11", rig.sent("/comment/addComment").params.get("parentCommentId"));
        // the input's check for empty text (200 ms after a layout) runs before Bo is chosen as reply target
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The send-failed text marks the reply as failed.
        Screens.waitFor(screen, rig.app.getString(R.string.forum_comment_send_failed));
        // Bo becomes the current reply target, which the input hint confirms.
        Screens.tap(root, "second");
        assertEquals("Reply to Bo", String.valueOf(input.getHint()));
        input.setText("me too");

        // The second add succeeds, with the reply text as its content.
        rig.server.setResponseJson("/comment/addComment", "{\"id\":13,\"content\":\"Reply to Ann: yes\",\"contentType\":\"text\",\"creatorUid\":5}");
        // Tapping the failed reply opens its context menu, offered as the latest dialog.
        Screens.tap(root, "Reply to Ann: yes");
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.tap(dialog.getWindow().getDecorView(), screen.getString(R.string.context_menu_resend));
        // Waits for the resend to reach the server as the second add request.
        assertTrue(Screens.idleUntil(() -> rig.server.getRequests("/comment/addComment").size() == 2));
        // The resend still carries Ann's id 11, not Bo's 12.
        assertEquals("11", rig.server.getRequests("/comment/addComment").get(1).params.get("parentCommentId"));
    }

    /**
     * Replies may arrive on another thread and are delivered through the main looper, so this
     * polls every 10 ms for up to 5 s. It returns quietly on timeout, and the assertions that
     * follow then fail. The final idle runs work posted by the last reply.
     */
    private void awaitOutcome(int size) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (outcome.size() < size && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
