package com.taltevo.android.vendor.module.aclink;

import static com.taltevo.android.testsupport.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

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
    @Rule
    public final Screens s = new Screens();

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
        int before = s.server.getRequests().size();
        EditText edit = field(screen.getWindow().getDecorView());
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecordedRequest[] hit = new RecordedRequest[1];
        Screens.idleUntil(() -> {
            java.util.List<RecordedRequest> all = s.server.getRequests();
            for (RecordedRequest r : all.subList(before, all.size())) {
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

        waitFor(screen, "Authorize door to: North gate");
        waitFor(screen, "Authorize to: Bob");
    }

    @Test
    public void aBlankKeywordOnlyGivesTheHint() throws Exception {
        SearchRemoteActivity.Companion.actionActivity(Screens.caller());
        Activity screen = Screens.started();
        int before = s.server.getRequests().size();
        assertTrue(search(screen, "   ") == null);
        assertEquals(before, s.server.getRequests().size());
        assertEquals(screen.getString(R.string.aclink_search_open_door_hint), ShadowToast.getTextOfLatestToast());
    }
}
