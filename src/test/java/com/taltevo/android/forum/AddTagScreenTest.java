/*
 * Opens the add-tag screen the way its caller does, with the hot-tag endpoint answered by the
 * rig's server, and checks how the hot and custom tag rows react to the answer. The open helper
 * also checks that the request carried the service type and category id passed in.
 */
package com.taltevo.android.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.forum.activity.AddTagActivity;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddTagScreenTest {
    /**
     * Path of the hot-tag request; the same string sets the answer and reads the recorded request.
     */
    private static final String HOT_TAGS = "/hottag/listHotTag";
    @Rule
    public final Screens rig = new Screens();

    /**
     * The answer is set before launching, since the screen sends the request as it opens; category
     * 9L shows up as the string 9 in the recorded params.
     */
    private Activity open(String answer) throws Exception {
        rig.server.setResponseJson(HOT_TAGS, answer);
        Activity host = Screens.caller();
        AddTagActivity.actionActivityForResult(host, null, "topic", 9L, (byte) 1, 3);
        Activity activity = Screens.next(host);
        RecordedRequest sent = rig.sent(HOT_TAGS);
        assertEquals("topic", sent.params.get("serviceType"));
        assertEquals("9", sent.params.get("categoryId"));
        return activity;
    }

    /** The hot tags of the service type: their row is shown. */
    @Test
    public void showsTheHotTagsOfTheServiceType() throws Exception {
        Activity activity = open("[{\"name\":\"Running\"},{\"name\":\"Books\"}]");
        View hotTags = activity.findViewById(R.id.layout_hot_tags);
        Screens.idleUntil(() -> hotTags.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, hotTags.getVisibility());
        assertTrue(Screens.seen(activity, "Running"));
    }

    /** Guards TagListView's row wrapping: a hot tag wider than a row gets a row of its own, and the next tag still shows. */
    @Test
    public void aHotTagWiderThanTheRowShowsWithTheOthers() throws Exception {
        // Forty-three copies of the word make one tag far wider than a row, so it cannot share a
        // row with another tag.
        String longTag = "Running".repeat(43);
        Activity activity = open("[{\"name\":\"" + longTag + "\"},{\"name\":\"Books\"}]");
        // Waits for the second tag, which follows the wide one, and then checks both.
        Screens.waitFor(activity, "Books");
        assertTrue(Screens.seen(activity, longTag));
        assertTrue(Screens.seen(activity, "Books"));
    }

    /** No hot tags and no custom ones: both rows stay hidden. */
    @Test
    public void noHotTagsHidesTheRow() throws Exception {
        Activity activity = open("[]");
        View customTags = activity.findViewById(R.id.layout_custom_tags);
        // Waits on the custom row turning gone, then checks the hot row as well.
        Screens.idleUntil(() -> customTags.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_hot_tags).getVisibility());
        assertEquals(View.GONE, customTags.getVisibility());
    }
}
