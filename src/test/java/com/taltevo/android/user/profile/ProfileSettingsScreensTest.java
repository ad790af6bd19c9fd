package com.taltevo.android.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.user.ReplaceBindPhoneCommand;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.stubserver.RecordedRequest;
import com.taltevo.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The phone rebind result and the privacy settings, opened as their callers do. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsScreensTest {

    private StubServer server;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        StaticUtils.setServerBase(server.getBaseUrl());
        TaltevoApp.initializeVolley();
        caller = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void aPhoneBoundElsewhereShowsThatAccountAndCanBeMovedHere() throws Exception {
        ReplaceBindPhoneCommand command = GsonHelper.fromJson("{\"identifierToken\":\"13900139000\"}", ReplaceBindPhoneCommand.class);
        com.taltevo.rest.user.user.UserInfo other = GsonHelper.fromJson("{\"id\":9,\"nickName\":\"Bob\"}", com.taltevo.rest.user.user.UserInfo.class);
        BindResultActivity.actionActivityForResult(caller, false, command, other, 1001);
        Activity activity = open(shadowOf(caller).getNextStartedActivity());
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());

        activity.findViewById(R.id.smb_bind).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.item_layout);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i).getTag() != null) {
                items.getChildAt(i).performClick();
                break;
            }
        }
        RecordedRequest sent = server.awaitRequest("/user/replaceBindPhone", 15000);
        assertEquals("13900139000", sent.params.get("identifierToken"));
    }

    @Test
    public void privacySettingsListTheUsersCompaniesToPickFrom() throws Exception {
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"showCompanyFlag\":1,\"company\":\"Acme\"}", UserInfo.class));
        server.setResponseJson("/personal_center/listUserOrganization", "{\"dtos\":[{\"id\":1,\"name\":\"Acme\",\"memberStatus\":1},"
                + "{\"id\":2,\"name\":\"Globex\",\"memberStatus\":1}]}");
        UserSecretSettingsFragment.actionActivity(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(UserSecretSettingsFragment.class.getName(), intent.getStringExtra("fragmentName"));
        final Activity settings = open(intent);
        assertEquals("5", server.awaitRequest("/personal_center/listUserOrganization", 15000).params.get("userId"));
        final View row = settings.findViewById(R.id.layout_selected_company);
        waitFor(row::isClickable);
        assertEquals("Acme", ((TextView) settings.findViewById(R.id.company)).getText().toString());

        // UserSelectCompanyFragment lists the cached companies; a pick comes back as the result.
        row.performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserSelectCompanyFragment.class.getName(), pick.getStringExtra("fragmentName"));
        Activity select = open(pick);
        final ListView list = select.findViewById(R.id.list_company);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertTrue(shadowOf(select).clickMenuItem(R.id.menu_action_save));
        assertTrue(shadowOf(select).getResultIntent().getStringExtra("result").contains("Globex"));
    }
}
