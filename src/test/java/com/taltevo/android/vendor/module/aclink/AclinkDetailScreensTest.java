/*
 * Launches aclink detail screens with the JSON item a list would hand on. Checks the text and
 * visibility they derive from that item and from the key info the server returns. Canned replies
 * go on s.server before launch, Screens.started returns the screen just opened, and s.sent or
 * sentWith read what reached the server. The password tests vary codeInfo status and codeStatus
 * and the item's authType to reach the open, sync and show-password states.
 */
package com.taltevo.android.vendor.module.aclink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.main.old.key.MyKeyDetailActivity;
import com.taltevo.android.vendor.module.aclink.main.password.PasswordBottomDialog;
import com.taltevo.android.vendor.module.aclink.main.password.PasswordDetailActivity;
import com.taltevo.android.vendor.module.aclink.main.password.UpdatePasswordActivity;
import com.taltevo.android.vendor.module.aclink.main.setting.TempAuthRecordDetailActivity;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Detail screens opened with the item their list hands on: what they show of it and ask for it. */
@RunWith(RobolectricTestRunner.class)
public class AclinkDetailScreensTest {
    @Rule
    public final Screens s = new Screens();
    /** A key whose code is in force (codeInfo status VALID). */
    private static final String VALID_CODE = "{\"codeInfo\":{\"status\":1}}";

    /** The first request after {@code from} that carries the parameter with that value. */
    private RecordedRequest sentWith(int from, String param, String value) throws Exception {
        // A one-element array lets the polling lambda store the match it finds.
        RecordedRequest[] hit = new RecordedRequest[1];
        // Polls until some request recorded at index from or later carries param with exactly this
        // value.
        Screens.idleUntil(() -> {
            List<RecordedRequest> all = s.server.getRequests();
            // Requests recorded before from are skipped, and the tail is rescanned on every poll.
            for (RecordedRequest r : all.subList(from, all.size())) {
                if (value.equals(r.params.get(param))) hit[0] = r;
            }
            return hit[0] != null;
        });
        // Names the param and value in the message when polling ended with no match.
        assertTrue("nothing sent with " + param + "=" + value, hit[0] != null);
        return hit[0];
    }

    @Test
    public void oldKeyDetailShowsTheDoorName() throws Exception {
        // The old key screen is handed the key JSON directly and shows its doorName.
        MyKeyDetailActivity.actionActivity(Screens.caller(), "{\"doorName\":\"North gate\",\"doorId\":5,\"id\":3}");
        Activity screen = Screens.started();
        assertEquals("North gate", ((TextView) screen.findViewById(R.id.tv_door_name)).getText().toString());
    }

    @Test
    public void passwordDetailShowsTheDoorAndTheStateOfItsKey() throws Exception {
        s.server.setResponseJson("/aclink/getUserKeyInfo", VALID_CODE);
        PasswordDetailActivity.Companion.actionActivity(Screens.caller(), 0, "{\"id\":7,\"doorName\":\"North gate\"}");
        Activity screen = Screens.started();
        // The key info request asks for the item's id, 7, as authId.
        assertEquals("7", s.sent("/aclink/getUserKeyInfo").params.get("authId"));
        // Waits until the open tip is shown, so the asserts run after the key info has been
        // applied.
        Screens.waitFor(screen, screen.getString(R.string.aclink_password_open_tips));
        assertTrue(Screens.seen(screen, screen.getString(R.string.aclink_password_open_tips)));
        assertTrue(Screens.seen(screen, "North gate"));
    }

    /** A key whose authorisation lists no owner opens with the door and no owner name. */
    @Test
    public void passwordDetailOfAKeyWithoutOwnersShowsTheDoorAndNoOwnerName() throws Exception {
        s.server.setResponseJson("/aclink/getUserKeyInfo", VALID_CODE);
        // owners is an empty list, so the owner name field is expected to be empty rather than the
        // screen failing to open.
        PasswordDetailActivity.Companion.actionActivity(Screens.caller(), 0, "{\"id\":7,\"doorName\":\"North gate\",\"owners\":[]}");
        Activity screen = Screens.started();
        s.sent("/aclink/getUserKeyInfo");
        Screens.waitFor(screen, screen.getString(R.string.aclink_password_open_tips));
        assertTrue(Screens.seen(screen, "North gate"));
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_owner_name)).getText().toString());
    }

    @Test
    public void passwordDetailOffersShowPasswordForAPermanentKeyOnly() throws Exception {
        s.server.setResponseJson("/aclink/getUserKeyInfo", VALID_CODE);
        // authType 0 with an access code is expected to offer the show-password text.
        PasswordDetailActivity.Companion.actionActivity(Screens.caller(), 0,
                "{\"id\":7,\"doorName\":\"North gate\",\"authType\":0,\"accessCodeDTO\":{\"code\":\"4821\"}}");
        Activity permanent = Screens.started();
        String show = permanent.getString(R.string.aclink_password_show);
        Screens.waitFor(permanent, permanent.getString(R.string.aclink_password_open_tips));
        assertTrue(Screens.seen(permanent, show));

        // authType 1 opens a second screen, on which the show-password text is absent and
        // tv_temp_auth is visible.
        PasswordDetailActivity.Companion.actionActivity(Screens.caller(), 1,
                "{\"id\":8,\"doorName\":\"South gate\",\"authType\":1,\"accessCodeDTO\":{\"code\":\"5930\"}}");
        Activity temporary = Screens.started();
        Screens.waitFor(temporary, temporary.getString(R.string.aclink_password_open_tips));
        // seen matches any shown text containing "5".
        assertTrue(Screens.seen(temporary, "5"));
        assertFalse(Screens.seen(temporary, show));
        assertTrue(Screens.visible(temporary.getWindow().getDecorView(), temporary.findViewById(R.id.tv_temp_auth)));
    }

    /** Refresh shows only while a code syncs: a key whose code is neither in force nor syncing offers none. */
    @Test
    public void passwordDetailOffersNoRefreshForAKeyNeitherValidNorSyncing() throws Exception {
        // status 0 and codeStatus 0: the code is neither in force nor syncing.
        s.server.setResponseJson("/aclink/getUserKeyInfo", "{\"codeInfo\":{\"status\":0,\"codeStatus\":0}}");
        PasswordDetailActivity.Companion.actionActivity(Screens.caller(), 0, "{\"id\":7,\"doorName\":\"North gate\",\"authType\":0}");
        Activity screen = Screens.started();
        s.sent("/aclink/getUserKeyInfo");
        // Waits for the show-auth text instead of the open tip, which this key does not reach.
        Screens.waitFor(screen, screen.getString(R.string.aclink_details_show_auth));
        assertFalse(Screens.visible(screen.getWindow().getDecorView(), screen.findViewById(R.id.btn_refresh)));
    }

    /** A key whose new code is still syncing (codeStatus 2, CodeStatusEnum.SYNCING) shows the sync tip and offers a refresh. */
    @Test
    public void passwordDetailShowsTheSyncStateOfAKeyWhoseCodeSyncs() throws Exception {
        s.server.setResponseJson("/aclink/getUserKeyInfo", "{\"codeInfo\":{\"status\":0,\"codeStatus\":2}}");
        PasswordDetailActivity.Companion.actionActivity(Screens.caller(), 0, "{\"id\":7,\"doorName\":\"North gate\",\"authType\":0}");
        Activity screen = Screens.started();
        s.sent("/aclink/getUserKeyInfo");
        // The sync tip is awaited before the refresh button's visibility is checked.
        Screens.waitFor(screen, screen.getString(R.string.aclink_password_sync_tips));
        assertTrue(Screens.visible(screen.getWindow().getDecorView(), screen.findViewById(R.id.btn_refresh)));
    }

    @Test
    public void passwordSheetShowsTheStateOfTheKeyOfItsAuthorisation() throws Exception {
        s.server.setResponseJson("/aclink/getUserKeyInfo", VALID_CODE);
        // The caller screen is used as an AppCompatActivity so it can host the sheet and the
        // KeyViewModel the sheet is shown over.
        AppCompatActivity host = (AppCompatActivity) Screens.caller();
        com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO key = com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson(
                "{\"id\":7}", com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO.class);
        // Key 7 is put in the host's KeyViewModel before the sheet is shown.
        new androidx.lifecycle.ViewModelProvider(host).get(com.taltevo.android.vendor.module.aclink.main.key.KeyViewModel.class).setDoorAuthLiteDTO(key);
        PasswordBottomDialog sheet = PasswordBottomDialog.newInstance("{\"id\":7,\"doorName\":\"North gate\"}");
        sheet.show(host.getSupportFragmentManager(), "password");
        // Runs the main looper so the dialog fragment is added and sends its key info request.
        ShadowLooper.idleMainLooper();
        assertEquals("7", s.sent("/aclink/getUserKeyInfo").params.get("authId"));
        // Searched within the sheet's own dialog window, since the sheet's views are not in the
        // host's tree.
        android.view.View root = sheet.requireDialog().getWindow().getDecorView();
        Screens.waitFor(root, host.getString(R.string.aclink_password_open_tips));
        assertTrue(Screens.visible(root, Screens.withText(root, host.getString(R.string.aclink_password_open_tips))));
    }

    @Test
    public void updatePasswordSubmitsTheTypedCodeForItsAuthorisation() throws Exception {
        s.server.setResponseJson("/aclink/yunding/yunDingUpdateCode", "{\"status\":1}");
        s.server.setResponseJson("/aclink/yunding/yunDingCheckCode", "{\"code\":1}");
        UpdatePasswordActivity.Companion.actionActivity(Screens.caller(), 7L);
        Activity screen = Screens.started();
        // The request count is taken after launch, so sentWith looks only at requests made from
        // typing onward.
        int from = s.server.getRequests().size();
        // The code field is found in the decor view with the field helper from
        // AclinkSearchScreensTest.
        TextView code = (TextView) AclinkSearchScreensTest.field(screen.getWindow().getDecorView());
        code.setText("135790");
        assertTrue(Screens.seen(screen, "135790"));
        // Submit is on once the typed code has passed its check (after the typing pause).
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // The check-code request must have gone out before submit is tapped.
        s.sent("/aclink/yunding/yunDingCheckCode");
        Screens.tap(screen, R.id.btn_submit);
        // The update request is picked out by authId "7", the id the screen was opened with.
        RecordedRequest sent = sentWith(from, "authId", "7");
        // The typed code is matched as any parameter's value, whatever its name.
        assertTrue(sent.params.containsValue("135790"));
    }

    @Test
    public void tempAuthRecordDetailShowsTheRecordItIsHanded() throws Exception {
        Activity caller = Screens.caller();
        // Opened for a result with request code 1, from a record that has a door name, an owner
        // type and a status but no method.
        TempAuthRecordDetailActivity.actionActivityForResult(caller, "{\"id\":3,\"doorName\":\"North gate\",\"ownerType\":0,\"status\":1}", 1);
        Activity screen = Screens.started();
        // Screens.started returns a plain Activity, so the type check confirms which screen
        // opened.
        assertTrue(screen instanceof TempAuthRecordDetailActivity);
        assertTrue(((TextView) screen.findViewById(R.id.tv_doorName)).getText().toString().contains("North gate"));
        // A record without a method hides the method's row, the method's text with it.
        assertFalse(Screens.visible(screen.getWindow().getDecorView(), screen.findViewById(R.id.tv_auth_method)));
    }

    @Test
    public void shakeDeviceChoiceListsTheDoorsItIsHanded() throws Exception {
        com.taltevo.android.vendor.module.aclink.main.shake.ShakeDeviceChooseActivity.actionActivityForResult(Screens.caller(),
                "[{\"id\":1,\"doorName\":\"North gate\",\"doorId\":1},{\"id\":2,\"doorName\":\"South gate\",\"doorId\":2}]", 3);
        Activity screen = Screens.started();
        // Two doors handed in, so two rows are expected in the list.
        assertEquals(2, Screens.rows(screen.findViewById(R.id.listview)));
    }
}
