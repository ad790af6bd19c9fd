/*
 * Tests that the club join-request screen and the club detail screen work when opened under
 * Robolectric from the intents their own actionActivity helpers build. Each test checks the
 * requests recorded by the rig's server and the screen each tap leads to. openJoinRequest lets a
 * plain caller start the join screen, captures that intent and builds the screen from it, so the
 * screen gets the same extras a real caller sends. The club detail test primes the responses for
 * the club, its broadcasts and its topics before opening the screen, because the screen asks for
 * all three as it starts.
 */
package com.taltevo.android.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.taltevo.android.R;
import com.taltevo.android.forum.activity.PostDetailActivity;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/**
 * The club screens, opened with the intents their callers build, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubScreensTest {

    /**
     * Path the join screen posts to: the first join test expects one request here and the second
     * expects none.
     */
    private static final String JOIN_API = "/group/requestToJoin";

    /**
     * A plain Screens rule does not sign anyone in, so the club detail test calls
     * GroupScreens.signIn itself.
     */
    @Rule
    public final Screens rig = new Screens();

    /** JoinNormaClubRequestActivity.actionActivity's intent: the typed message goes with the club's id. */
    @Test
    public void joinRequestSendsTheMessageForTheClub() throws Exception {
        // The club id 12 goes in as a long extra and comes back below as the request parameter
        // "12".
        Activity activity = openJoinRequest(12L);
        ((TextInputLayout) activity.findViewById(R.id.text_input_layout)).getEditText().setText("let me in");

        // The click must return true, which means the activity handled the submit item and did not
        // ignore it.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_action_submit));

        // Returns the request recorded for the path; assertNotNull guards that the submit actually
        // produced one.
        RecordedRequest sent = rig.sent(JOIN_API);
        assertNotNull(sent);
        assertEquals("12", sent.params.get("groupId"));
        assertEquals("let me in", sent.params.get("requestText"));
    }

    /** Submit is on only while there is a message: emptied again, it goes off and nothing is sent. */
    @Test
    public void joinRequestWithoutMessageCannotBeSubmitted() {
        JoinNormaClubRequestActivity activity = openJoinRequest(12L);
        // The test builds its own menu and fills it through onCreateOptionsMenu, so it holds the
        // submit item whose enabled state the screen changes.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem submit = menu.findItem(R.id.menu_action_submit);
        EditText message = ((TextInputLayout) activity.findViewById(R.id.text_input_layout)).getEditText();

        // With the message field still empty, submit starts disabled.
        assertFalse(submit.isEnabled());
        message.setText("a");
        assertTrue(submit.isEnabled());
        // Clearing the text turns submit off again, so the state follows every text change and not
        // only the first one.
        message.setText("");
        assertFalse(submit.isEnabled());
        // getRequests lists every recorded request for the path; an empty list shows that no
        // submit went out during the toggling.
        assertTrue(rig.server.getRequests(JOIN_API).isEmpty());
    }

    /** A club's page with two posts, one with two pictures (ClubDetailActivity): a tap on that row opens its post. */
    @Test
    public void aClubPostWithTwoPicturesOpensOnATap() throws Exception {
        // The rig here is a plain Screens rule, so the club screen's signed-in user has to be set
        // up explicitly.
        GroupScreens.signIn();
        // Attachment JSON whose contentUrl is a file URI to an image in the source tree, resolved
        // against the working directory, so the picture loader has a real local file to read.
        String picture = "{\"contentType\":\"image\",\"contentUrl\":\""
                + android.net.Uri.fromFile(new java.io.File("src/main/res/drawable/aclink_admin_warning_status_high_bg.png").getAbsoluteFile()) + "\"}";
        // Fields shared by both posts; the string starts with a comma so it follows "content"
        // directly, and its forumId 9 matches the club's owningForumId.
        String post = ",\"forumId\":9,\"createTime\":1700000000000,\"creatorUid\":6,\"childCount\":0,\"likeCount\":0,\"viewCount\":0,"
                + "\"likeFlag\":0,\"favoriteFlag\":0,\"stickFlag\":0,\"interactFlag\":1,\"mediaDisplayFlag\":1,\"categoryId\":0,\"communityId\":0,\"embeddedAppId\":0";
        rig.server.setResponseJson("/group/get", "{\"id\":5,\"name\":\"Chess club\",\"clubType\":0,\"memberCount\":2,\"memberStatus\":1,\"memberRole\":7,\"owningForumId\":9}");
        rig.server.setResponseJson("/group/listBroadcasts", "{\"count\":0,\"broadcasts\":[]}");
        // Two posts: id 1 "Board" with two copies of the picture, and id 2 "Clock" with no
        // attachments.
        rig.server.setResponseJson("/forum/listTopics", "{\"posts\":[{\"id\":1,\"subject\":\"Board\",\"content\":\"Two boards\""
                + post + ",\"attachments\":[" + picture + "," + picture + "]},{\"id\":2,\"subject\":\"Clock\",\"content\":\"A clock\"" + post + "}]}");
        // openFrom hands the lambda a caller activity; the activity returned is the club detail
        // screen that the lambda starts.
        Activity club = Screens.openFrom(a -> ClubDetailActivity.actionActivity(a, 5L));
        // Waits for the topic list request before looking for rows; the returned request itself is
        // not needed.
        rig.sent("/forum/listTopics");
        boolean shown = false;
        // Up to three idleUntil rounds, stopping at the first that sees the text; if all three
        // fail, shown stays false and the assertion below fails.
        for (int i = 0; i < 3 && !shown; i++) { // the rows come through the post cache's loader, slow on a cold start
            shown = Screens.idleUntil(() -> Screens.seen(club, "Two boards"));
        }
        assertTrue(shown);

        // "Two boards" is the content of post id 1, so this taps the row that has the two
        // pictures.
        Screens.tap(club.getWindow().getDecorView(), "Two boards");
        Intent next = shadowOf(club).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PostDetailActivity.class.getName(), next.getComponent().getClassName());
        // The topicId extra must be 1, the tapped post's id; the default 0 would mean the extra is
        // missing.
        assertEquals(1L, next.getLongExtra("topicId", 0));
    }

    /**
     * Starts a plain Activity as the caller and lets actionActivity start the join screen;
     * Robolectric only records that intent. The join screen is then built from the recorded intent
     * and set up through its lifecycle. It is returned with its own type so tests can call
     * onCreateOptionsMenu on it.
     */
    private JoinNormaClubRequestActivity openJoinRequest(long groupId) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        JoinNormaClubRequestActivity.actionActivity(caller, groupId);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(JoinNormaClubRequestActivity.class, intent).setup().get();
    }
}
