/*
 * Robolectric tests for the temporary-authorisation, key-detail and smart-card screens. Each
 * screen is opened through its static actionActivity or a bare intent; the test then checks what
 * it asks of the stub server, what it shows, and which activity or result it hands on. setUp
 * caches a logged-in user before every test. Submissions fill the name and phone fields and tap
 * confirm, and s.sent(path) gives the request made to that path so its parameters can be read.
 */
package com.taltevo.android.vendor.module.aclink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.main.key.AuthorizeTempActivity;
import com.taltevo.android.vendor.module.aclink.main.key.AuthorizeresultActivity;
import com.taltevo.android.vendor.module.aclink.main.key.TempAuthSelectItemActivity;
import com.taltevo.android.vendor.module.aclink.main.key.TempAuthorizeActivity;
import com.taltevo.android.vendor.module.aclink.main.key.smartcard.MySmartCardKeyActivity;
import com.taltevo.android.vendor.module.aclink.main.old.key.AclinkDetailsActivity;
import com.taltevo.android.vendor.module.aclink.main.setting.AclinkSettingActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.UserInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Temporary authorisation and key screens, opened by the intents their key screens build. */
@RunWith(RobolectricTestRunner.class)
public class AclinkTempAuthScreensTest {

    /** A custom select field with two choices, as the key detail hands it on. */
    private static final String FORM = "{\"data\":[{\"id\":7,\"itemType\":2,\"name\":\"Floor\",\"status\":0,"
            + "\"dto\":[{\"id\":1,\"name\":\"F1\"},{\"id\":2,\"name\":\"F2\"}]}]}";

    /**
     * The rule provides the stub server and the application (s.app) used to build intents and read
     * started activities.
     */
    @Rule
    public final Screens s = new Screens();

    /**
     * Runs before each test and caches a user with id 5, nickname Ann and one phone, parsed from
     * JSON with GsonHelper.
     */
    @Before
    public void setUp() throws Exception {
        // The user the app caches after login.
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"nickName\":\"Ann\",\"phones\":[\"13812345678\"]}", UserInfo.class));
    }

    @Test
    public void tempAuthorizeShowsTheDoorAndAsksForTheShortMessages() throws Exception {
        // The form argument is the FORM JSON. Just opening the screen is expected to request the
        // short messages.
        AuthorizeTempActivity.actionActivity(Screens.caller(), "AA:BB", 5L, "North gate", false, 2, 24, FORM);
        Activity screen = Screens.started();
        // Here sent serves as the check that the screen asked for the short messages.
        s.sent("/aclink/getShortMessages");
        assertEquals("North gate", ((TextView) screen.findViewById(R.id.tv_keyname)).getText().toString());
    }

    @Test
    public void aSubmittedAuthorisationOpensItsResult() throws Exception {
        s.server.setResponseJson("/aclink/createDoorVisitor", "{\"id\":77,\"doorName\":\"North gate\"}");
        // Same call as above, but with null instead of the form JSON.
        AuthorizeTempActivity.actionActivity(Screens.caller(), "AA:BB", 5L, "North gate", false, 2, 24, null);
        Activity screen = Screens.started();
        ((TextView) screen.findViewById(R.id.et_name)).setText("Bob");
        ((TextView) screen.findViewById(R.id.et_phone)).setText("13900000000");
        assertTrue(Screens.seen(screen, "North gate"));
        Screens.tap(screen, R.id.btn_confirm);

        // The number typed into et_phone must reach createDoorVisitor as its phone parameter.
        assertEquals("13900000000", s.sent("/aclink/createDoorVisitor").params.get("phone"));
        // The next started activity is read only after the screen is finishing, and it must be the
        // result screen.
        Screens.idleUntil(screen::isFinishing);
        Intent result = shadowOf(s.app).getNextStartedActivity();
        assertEquals(AuthorizeresultActivity.class.getName(), result.getComponent().getClassName());
    }

    /** Job: the code checked, the authorisation fails; confirming again sends it once more, not once per confirm made. */
    @Test
    public void aConfirmAfterAFailedVerifiedAuthorisationSendsItOnce() throws Exception {
        // The code check gets a canned answer, while createDoorVisitor answers with an error
        // (10001, "Failed").
        s.server.setResponseJson("/aclink/yunding/checkVerifyCode", "{\"code\":1}");
        s.server.setError("/aclink/createDoorVisitor", 10001, "Failed");
        // This overload takes an extra leading 2. With it, confirm opens a code dialog before
        // anything is sent, as the steps below show.
        AuthorizeTempActivity.actionActivity(Screens.caller(), 2, "AA:BB", 5L, "North gate", false, 2, 24, null);
        Activity screen = Screens.started();
        ((TextView) screen.findViewById(R.id.et_name)).setText("Bob");
        ((TextView) screen.findViewById(R.id.et_phone)).setText("13900000000");
        Screens.tap(screen, R.id.btn_confirm);
        // the code from the short message, typed into the dialog and submitted
        android.app.Dialog code = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) code.findViewById(R.id.edit_password)).setText("123456");
        // The submit button is tapped through the dialog's own decor view, because the dialog is
        // not part of the activity's view tree.
        Screens.tap(code.getWindow().getDecorView(), code.findViewById(R.id.btn_submit));
        s.sent("/aclink/yunding/checkVerifyCode");
        // Order matters: the visitor is created only after the code check.
        s.sent("/aclink/createDoorVisitor");

        // back from the failure's result screen, the user confirms again
        Screens.tap(screen, R.id.btn_confirm);
        // Waits for the second create request, then idles 500 ms more so any duplicate send from
        // the same confirm would arrive before exactly 2 is asserted.
        Screens.idleUntil(() -> s.server.getRequests("/aclink/createDoorVisitor").size() >= 2);
        Screens.idleFor(500);
        assertEquals(2, s.server.getRequests("/aclink/createDoorVisitor").size());
    }

    @Test
    public void aDoorWithBothRulesStartsByExpiryDateWithoutTheTimesRow() throws Exception {
        // Both doors enable amount and duration, the case in which the screen is expected to start
        // on the expiry-date mode with the times row hidden.
        s.server.setResponseJson("/aclink/getDoorAccessByHardwareId", "{\"doors\":[{\"id\":5,\"name\":\"North gate\","
                + "\"enableAmount\":1,\"enableDuration\":1},{\"id\":6,\"name\":\"South gate\",\"enableAmount\":1,\"enableDuration\":1}]}");
        TempAuthorizeActivity.actionActivity(Screens.caller(), "AA:BB", 5L, "North gate", 0);
        Activity screen = Screens.started();
        s.sent("/aclink/getDoorAccessByHardwareId");

        assertTrue(Screens.seen(screen, screen.getString(R.string.aclink_by_expiry_date)));
        assertFalse(Screens.visible(screen.getWindow().getDecorView(), screen.findViewById(R.id.layout_times)));
    }

    /** The user turns on the notice switch and submits: the authorisation sent asks for the visitor to be notified. */
    @Test
    public void aSubmittedAuthorisationWithTheNoticeOnAsksToNotify() throws Exception {
        // Only duration is enabled for the single door.
        s.server.setResponseJson("/aclink/getDoorAccessByHardwareId",
                "{\"doors\":[{\"id\":5,\"name\":\"North gate\",\"enableAmount\":0,\"enableDuration\":1}]}");
        s.server.setResponseJson("/aclink/createDoorVisitor", "{\"id\":77,\"doorName\":\"North gate\"}");
        TempAuthorizeActivity.actionActivity(Screens.caller(), "AA:BB", 5L, "North gate", 0);
        Activity screen = Screens.started();
        s.sent("/aclink/getDoorAccessByHardwareId");
        ((TextView) screen.findViewById(R.id.et_name)).setText("Bob");
        ((TextView) screen.findViewById(R.id.et_phone)).setText("13900000000");
        // The notice switch is toggled on before confirm and must arrive as enableNotice "1".
        Screens.tap(screen, R.id.check_notice);
        Screens.tap(screen, R.id.btn_confirm);

        assertEquals("1", s.sent("/aclink/createDoorVisitor").params.get("enableNotice"));
    }

    @Test
    public void aSelectFieldOffersItsChoicesAndHandsTheChosenOneBack() throws Exception {
        // Opened from a bare intent whose only extra, "json", holds FORM, bypassing
        // actionActivity.
        Activity form = Screens.open(new Intent(s.app, AuthorizeTempActivity.class).putExtra("json", FORM));
        // Tapping the field labelled Floor starts the chooser; its started intent is then opened
        // as a screen of its own.
        Screens.tap(form.getWindow().getDecorView(), "Floor");
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(TempAuthSelectItemActivity.class.getName(), pick.getComponent().getClassName());

        Activity screen = Screens.open(pick);
        ListView list = screen.findViewById(R.id.listview);
        // Two entries, one for each choice in FORM's dto list.
        assertEquals(2, list.getAdapter().getCount());
        Screens.tap(screen.getWindow().getDecorView(), "F2");

        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("F2", result.getStringExtra("name"));
        // The result pairs the chosen name F2 with the field's id 7, not the choice's id 2. It is
        // read as a long with 0 as the default.
        assertEquals(7L, result.getLongExtra("id", 0));
    }

    @Test
    public void smartCardKeysTakeTheTitleAndOpenTheSettings() throws Exception {
        MySmartCardKeyActivity.actionActivity(Screens.caller(), "Ann's keys");
        Activity screen = Screens.started();
        // The title passed to actionActivity becomes the collapsing toolbar's title.
        assertEquals("Ann's keys", ((CollapsingToolbarLayout) screen.findViewById(R.id.collapsing_toolbar)).getTitle().toString());

        shadowOf(screen).clickMenuItem(R.id.menu_action_setting);

        assertEquals(AclinkSettingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keyDetailsAskForTheKeyAndShowItsOwner() throws Exception {
        s.server.setResponseJson("/aclink/getUserKeyInfo", "{\"qrInfo\":{\"doorDisplayName\":\"North gate\",\"createTimeMs\":1,\"expireTimeMs\":2}}");
        // The key's id 7 must be sent as authId "7", and its ownerName Garden shows as the
        // company.
        DoorAuthLiteDTO key = GsonHelper.fromJson("{\"id\":7,\"doorId\":5,\"authType\":0,\"ownerName\":\"Garden\"}", DoorAuthLiteDTO.class);
        AclinkDetailsActivity.actionActivity(Screens.caller(), key, 0, 0, null);
        Activity screen = Screens.started();

        assertEquals("7", s.sent("/aclink/getUserKeyInfo").params.get("authId"));
        TextView name = screen.findViewById(R.id.tv_name);
        // The name arrives with the async answer, so the test waits for it and then asserts, so
        // that a failure shows the actual text.
        Screens.idleUntil(() -> "North gate".contentEquals(name.getText()));
        assertEquals("North gate", name.getText().toString());
        assertEquals("Garden", ((TextView) screen.findViewById(R.id.tv_company)).getText().toString());
    }
}
