/*
 * Covers two profile screens, each opened through the static starter its callers use. The rebind
 * result screen receives the phone command and the other account's user info, shows that account,
 * and when its bind button and a dialog choice are tapped sends the command's phone to
 * /user/replaceBindPhone. The privacy settings test follows the data through three steps: the
 * cached user id sent to listUserOrganization, a pick made in the company list screen returned as
 * an activity result, and that result handed back by hand so the settings screen sends
 * updateUserCompany and shows the pick.
 */
package com.taltevo.android.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.user.ReplaceBindPhoneCommand;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The phone rebind result and the privacy settings, opened as their callers do. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsScreensTest {

    @Rule
    public final Screens screens = new Screens();
    private final Activity caller = Screens.caller();

    @Test
    public void aPhoneBoundElsewhereShowsThatAccountAndCanBeMovedHere() throws Exception {
        // The command carries only the phone 13900139000, which must come back as identifierToken
        // in the request.
        ReplaceBindPhoneCommand command = GsonHelper.fromJson("{\"identifierToken\":\"13900139000\"}", ReplaceBindPhoneCommand.class);
        com.taltevo.rest.user.user.UserInfo other = GsonHelper.fromJson("{\"id\":9,\"nickName\":\"Bob\"}", com.taltevo.rest.user.user.UserInfo.class);
        // The account that already owns the phone is Bob, id 9, and the screen must show his
        // nickname.
        BindResultActivity.actionActivityForResult(caller, false, command, other, 1001);
        Activity activity = Screens.next(caller);
        assertTrue(Screens.seen(activity, "Bob"));

        Screens.tap(activity, R.id.smb_bind);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.item_layout);
        // The loop taps the first child of the dialog's item layout that carries a tag, skipping
        // untagged children, and breaks so that only one item is tapped.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i).getTag() != null) {
                Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), items.getChildAt(i));
                break;
            }
        }
        RecordedRequest sent = screens.sent("/user/replaceBindPhone");
        assertEquals("13900139000", sent.params.get("identifierToken"));
    }

    @Test
    public void privacySettingsListTheUsersCompaniesToPickFrom() throws Exception {
        // The cached user has id 5 and company Acme; the id is sent as the string 5 when
        // organizations are listed.
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"showCompanyFlag\":1,\"company\":\"Acme\"}", UserInfo.class));
        screens.server.setResponseJson("/personal_center/listUserOrganization", "{\"dtos\":[{\"id\":1,\"name\":\"Acme\",\"memberStatus\":1},"
                + "{\"id\":2,\"name\":\"Globex\",\"memberStatus\":1}]}");
        UserSecretSettingsFragment.actionActivity(caller);
        // The starter launches a fragment host, and its fragmentName extra names the settings
        // fragment; Screens.open then builds that host from the intent.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(UserSecretSettingsFragment.class.getName(), intent.getStringExtra("fragmentName"));
        final Activity settings = Screens.open(intent);
        assertEquals("5", screens.sent("/personal_center/listUserOrganization").params.get("userId"));
        final View row = settings.findViewById(R.id.layout_selected_company);
        // The company row is tapped only after it becomes clickable.
        Screens.idleUntil(row::isClickable);
        assertTrue(Screens.seen(settings, "Acme"));
        // The switch says what it turns on.
        assertTrue(Screens.seen(settings, settings.getString(R.string.user_secret_show_company)));

        // UserSelectCompanyFragment lists the cached companies; a pick comes back as the result.
        Screens.tap(settings.getWindow().getDecorView(), row);
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserSelectCompanyFragment.class.getName(), pick.getStringExtra("fragmentName"));
        Activity select = Screens.open(pick);
        final ListView list = select.findViewById(R.id.list_company);
        // The list fills asynchronously; two rows are expected because the stub answers with two
        // organizations.
        Screens.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        Screens.tap(select.getWindow().getDecorView(), "Globex");
        // The picked row shows its tick; Save is on the bar.
        View picked = (View) Screens.withText(select.getWindow().getDecorView(), "Globex").getParent();
        assertTrue(Screens.visible(select.getWindow().getDecorView(), picked.findViewById(R.id.select_img)));
        assertNotNull(((ImageView) picked.findViewById(R.id.select_img)).getDrawable());
        Screens.tap(select.getWindow().getDecorView(), select.getString(R.string.menu_save_title));
        // The result extra named result must mention the picked company.
        assertTrue(shadowOf(select).getResultIntent().getStringExtra("result").contains("Globex"));

        // The server takes the pick; the privacy screen then shows it.
        shadowOf(settings).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // companyId 2 is the id Globex has in the stubbed list, so the pick reached the server.
        assertEquals("2", screens.sent("/personal_center/updateUserCompany").params.get("companyId"));
        Screens.waitFor(settings, "Globex");
    }
}
