/*
 * Robolectric tests for the door-access search screens. Each test opens a screen through its
 * companion actionActivity, types a keyword into the first EditText in the window and fires the
 * IME search action. It then waits until the stub server has recorded a request carrying that
 * keyword, and checks the rows rendered from the canned JSON. Canned answers are set per path
 * before the step that triggers the request. The paging tests swap a path's answer between steps
 * and drag the list up until a request carries the expected page anchor.
 */
package com.taltevo.android.vendor.module.aclink;

import static com.taltevo.android.testsupport.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.main.key.SearchKeyActivity;
import com.taltevo.android.vendor.module.aclink.main.remote.SearchRemoteActivity;
import com.taltevo.android.vendor.module.aclink.main.setting.SearchOpenDoorActivity;
import com.taltevo.android.vendor.module.aclink.main.setting.SearchTempAuthActivity;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The search screens: the keyword typed and searched goes to the backend and the two items found show; a blank one only gives a hint. */
@RunWith(RobolectricTestRunner.class)
public class AclinkSearchScreensTest {
    /**
     * The rule owns the stub server whose recorded requests search and dragUntilAsked read. Each
     * test sets its answers on it before the step that sends the request.
     */
    @Rule
    public final Screens s = new Screens();

    /**
     * Depth-first walk that checks the view itself before its children and returns the first
     * EditText in child order, or null if there is none. search uses the result without a null
     * check, so a screen with no EditText fails there with a NullPointerException.
     */
    static EditText field(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types the keyword into the screen's search field and presses search; the request that carries it. */
    private RecordedRequest search(Activity screen, String keyword) throws Exception {
        // Counting first lets the wait look only at requests sent after this point. Without it, an
        // earlier request with the same keyword would match at once.
        int before = s.server.getRequests().size();
        EditText edit = field(screen.getWindow().getDecorView());
        edit.setText(keyword);
        // Calling onEditorAction directly runs the field's editor-action listener, as the
        // keyboard's search key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A one-element array lets the lambda store the match, since a lambda may only capture
        // effectively final locals.
        RecordedRequest[] hit = new RecordedRequest[1];
        // The boolean from idleUntil is ignored. If nothing matches, hit[0] stays null and search
        // returns null, which the blank-keyword test relies on.
        Screens.idleUntil(() -> {
            java.util.List<RecordedRequest> all = s.server.getRequests();
            for (RecordedRequest r : all.subList(before, all.size())) {
                // A request matches when any parameter value equals the keyword exactly, or when
                // the body contains it. The loop does not stop early, so the last matching request
                // wins.
                if (r.params.containsValue(keyword) || (r.body != null && r.body.contains(keyword))) hit[0] = r;
            }
            return hit[0] != null;
        });
        return hit[0];
    }

    @Test
    public void keySearchListsTheKeysFound() throws Exception {
        s.server.setResponseJson("/aclink/listUserAuth", "{\"auths\":[{\"doorName\":\"North gate\",\"doorId\":1,\"authType\":0,\"ownerName\":\"Tower A\"},"
                + "{\"doorName\":\"South gate\",\"doorId\":2,\"authType\":0,\"ownerName\":\"Tower B\"}]}");
        SearchKeyActivity.Companion.actionActivity(Screens.caller(), false);
        Activity screen = Screens.started();
        // A non-null result proves the keyword reached the backend, either in a parameter or in
        // the body.
        assertTrue(search(screen, "gate") != null);

        waitFor(screen, "North gate");
        waitFor(screen, "South gate");
    }

    @Test
    public void remoteSearchListsTheRemoteKeysFound() throws Exception {
        s.server.setResponseJson("/aclink/listAdminAesUserKey",
                "{\"aesUserKeys\":[{\"id\":1,\"doorName\":\"North gate\",\"keyType\":0},{\"id\":2,\"doorName\":\"South gate\",\"keyType\":0}]}");
        SearchRemoteActivity.Companion.actionActivity(Screens.caller());
        Activity screen = Screens.started();
        assertTrue(search(screen, "gate") != null);

        waitFor(screen, "North gate");
        waitFor(screen, "South gate");
    }

    @Test
    public void openDoorRecordSearchListsTheRecordsFound() throws Exception {
        s.server.setResponseJson("/aclink/queryLogsByUserId", "{\"dtos\":[{\"doorName\":\"North gate\",\"ownerName\":\"Tower A\"},"
                + "{\"doorName\":\"South gate\",\"ownerName\":\"Tower B\"}]}");
        SearchOpenDoorActivity.Companion.actionActivity(Screens.caller());
        Activity screen = Screens.started();
        assertTrue(search(screen, "gate") != null);

        // Open-door rows join door and owner as name(owner), so doorName North gate with ownerName
        // Tower A is expected as North gate(Tower A).
        waitFor(screen, "North gate(Tower A)");
        waitFor(screen, "South gate(Tower B)");
    }

    @Test
    public void tempAuthSearchListsTheAuthorisationsFound() throws Exception {
        s.server.setResponseJson("/aclink/listAuthHistory",
                "{\"dtos\":[{\"id\":1,\"doorName\":\"North gate\",\"nickname\":\"Ann\"},{\"id\":2,\"doorName\":\"South gate\",\"nickname\":\"Bob\"}]}");
        SearchTempAuthActivity.Companion.actionActivity(Screens.caller());
        Activity screen = Screens.started();
        assertTrue(search(screen, "gate") != null);

        // The first temporary-authorisation row is checked by its door label and the second by its
        // nickname, Bob.
        waitFor(screen, "Authorize door to: North gate");
        waitFor(screen, "Authorize to: Bob");
    }

    /** Rows {@code from}..{@code to} named "Gate i" with the extra fields (or none), as a JSON list. */
    static String gates(int from, int to, String fields) {
        StringBuilder rows = new StringBuilder();
        for (int i = from; i <= to; i++) {
            // The comma goes only before rows after the first, and the separator before fields is
            // added only when fields is non-empty. For example, gates(31, 31,
            // "\"ownerName\":\"Tower\"") gives [{"id":31,"doorName":"Gate
            // 31","ownerName":"Tower"}]. When from is greater than to the loop never runs and the
            // result is [].
            rows.append(i > from ? "," : "").append("{\"id\":").append(i).append(",\"doorName\":\"Gate ").append(i).append("\"")
                    .append(fields.isEmpty() ? "" : ",").append(fields).append("}");
        }
        return "[" + rows + "]";
    }

    /** Drags the screen's list up until a request to the path carries the anchor; whether one did. */
    private boolean dragUntilAsked(Activity screen, String path, String anchor) throws Exception {
        // Every request ever recorded for the path is checked, not just new ones. The anchor is
        // compared as text, so the JSON number 5 in an answer is expected as "5".
        java.util.function.BooleanSupplier asked = () -> s.server.getRequests(path).stream()
                .anyMatch(r -> anchor.equals(r.params.get("pageAnchor")));
        return Screens.dragUpUntil(screen.getWindow().getDecorView(), screen.findViewById(R.id.recycler_view), asked);
    }

    /** Job: after an earlier search's last page, a search whose answer has a next anchor loads that page on a drag up. */
    @Test
    public void openDoorRecordSearchLoadsTheNextPageOnDragUpAfterAnEarlierLastPage() throws Exception {
        String path = "/aclink/queryLogsByUserId";
        // This first answer has no nextPageAnchor, so it acts as the earlier search's last page.
        s.server.setResponseJson(path, "{\"dtos\":" + gates(1, 2, "\"ownerName\":\"Tower\"") + "}");
        SearchOpenDoorActivity.Companion.actionActivity(Screens.caller());
        Activity screen = Screens.started();
        search(screen, "gate");
        waitFor(screen, "Gate 2(Tower)");

        // Set before the second search so that search receives 30 rows and anchor 5.
        s.server.setResponseJson(path, "{\"nextPageAnchor\":5,\"dtos\":" + gates(1, 30, "\"ownerName\":\"Tower\"") + "}");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // A different keyword than the first search, so search's match picks out the new request
        // rather than the first one.
        search(screen, "door");
        // "Gate 1" already shows from the first search: wait for the second answer's rows
        assertTrue(Screens.idleUntil(() -> Screens.items(list) == 30));
        // Swapped only after the 30 rows show, so the page asked for by the drag gets the single
        // row 31.
        s.server.setResponseJson(path, "{\"dtos\":" + gates(31, 31, "\"ownerName\":\"Tower\"") + "}");

        // Passes only if some request to the path carries pageAnchor "5", the anchor from the
        // second answer.
        assertTrue("next page not asked for", dragUntilAsked(screen, path, "5"));
        Screens.idleUntil(() -> Screens.items(list) == 31);
        // The wait's result is ignored and this assertion reports the count instead. 30 + 1 = 31
        // shows the page was appended rather than replacing the rows.
        assertEquals(31, Screens.items(list));
        // Position 30 is the 31st row; it is scrolled into view so its text is bound before
        // waitFor looks for it.
        list.scrollToPosition(30);
        waitFor(screen, "Gate 31(Tower)");
    }

    /** Job: an empty later page of a temporary-authorisation search keeps the rows shown, without the empty result. */
    @Test
    public void tempAuthSearchKeepsItsRowsWhenALaterPageIsEmpty() throws Exception {
        String path = "/aclink/listAuthHistory";
        // Thirty rows plus an anchor, so that dragging asks for a later page.
        s.server.setResponseJson(path, "{\"nextPageAnchor\":5,\"dtos\":" + gates(1, 30, "\"nickname\":\"Ann\"") + "}");
        SearchTempAuthActivity.Companion.actionActivity(Screens.caller());
        Activity screen = Screens.started();
        search(screen, "gate");
        waitFor(screen, "Authorize door to: Gate 1");
        // The page asked for next answers with an empty dtos list.
        s.server.setResponseJson(path, "{\"dtos\":[]}");

        assertTrue("next page not asked for", dragUntilAsked(screen, path, "5"));
        // Lets the empty answer be handled before the rows are counted.
        Screens.idle();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // A count still at 30 and no empty-result text show that the empty page neither cleared
        // the list nor switched it to its empty state.
        assertEquals(30, Screens.items(list));
        assertFalse(Screens.seen(screen, screen.getString(R.string.aclink_empty_result)));
        list.scrollToPosition(29);
        waitFor(screen, "Authorize door to: Gate 30");
        // Besides finding the text, this asserts that the 30th row is actually visible within the
        // window.
        assertTrue(Screens.visible(screen.getWindow().getDecorView(), Screens.withText(screen.getWindow().getDecorView(), "Authorize door to: Gate 30")));
    }

    @Test
    public void aBlankKeywordOnlyGivesTheHint() throws Exception {
        SearchRemoteActivity.Companion.actionActivity(Screens.caller());
        Activity screen = Screens.started();
        int before = s.server.getRequests().size();
        // Three spaces: search returns null because no request carries them, and the request count
        // before and after shows nothing was sent at all.
        assertTrue(search(screen, "   ") == null);
        assertEquals(before, s.server.getRequests().size());
        // The remote-key screen shows the open-door hint string as its toast.
        assertEquals(screen.getString(R.string.aclink_search_open_door_hint), ShadowToast.getTextOfLatestToast());
    }
}
