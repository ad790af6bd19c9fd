package com.taltevo.android.vendor.module.aclink;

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

/** The search screens: the keyword typed and searched goes to the backend; a blank one only gives a hint. */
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
    public void keySearchSendsTheKeyword() throws Exception {
        s.server.setResponseJson("/aclink/listUserAuth", "{\"auths\":[{\"doorName\":\"North gate\",\"doorId\":1,\"authType\":0},"
                + "{\"doorName\":\"South gate\",\"doorId\":2,\"authType\":0}]}");
        SearchKeyActivity.Companion.actionActivity(Screens.caller(), false);
        assertTrue(search(Screens.started(), "gate") != null);
    }

    @Test
    public void remoteSearchSendsTheKeyword() throws Exception {
        SearchRemoteActivity.Companion.actionActivity(Screens.caller());
        assertTrue(search(Screens.started(), "gate") != null);
    }

    @Test
    public void openDoorRecordSearchSendsTheKeyword() throws Exception {
        SearchOpenDoorActivity.Companion.actionActivity(Screens.caller());
        assertTrue(search(Screens.started(), "gate") != null);
    }

    @Test
    public void tempAuthSearchSendsTheKeyword() throws Exception {
        SearchTempAuthActivity.Companion.actionActivity(Screens.caller());
        assertTrue(search(Screens.started(), "gate") != null);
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
