/*
 * Exercises the face-entry flow and the weigen controller screens under Robolectric, with the
 * Screens rule's stub backend. Entering a phone number in FaceEntryFragment sends a user lookup;
 * the upload button then opens FaceEntryUserInfoBottomFragment under the tag "dialog", and that
 * sheet's continue button starts FaceEntryShotActivity, with the first two tests covering the two
 * halves. USER serves both as the lookup response and as the sheet's argument. The remaining tests
 * open the enterprise home fragment, the config-test pager and the QR scan screen, checking the
 * next screen started or how many groups are shown.
 */
package com.taltevo.android.vendor.module.aclink.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.EnterpriseManagerFragment;
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.FaceManageActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.Aclink500ConfigTestActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.weigen.WeigenDeviceQRScanActivity;
import com.taltevo.android.vendor.module.aclink.admin.face.FaceEntryFragment;
import com.taltevo.android.vendor.module.aclink.admin.face.FaceEntryShotActivity;
import com.taltevo.android.vendor.module.aclink.admin.face.FaceEntryUserInfoBottomFragment;
import com.taltevo.android.vendor.module.aclink.base.ImmersionFragment;

import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The face entry of a user (phone lookup, user sheet, capture screen), the management home of the
 * chosen project, and the weigen controller's QR screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AclinkFaceEntryWeigenScreensTest {

    /**
     * Used both as the findUserByPhone response and as the sheet's JSON argument; "Ann" is the
     * name every sheet check looks for.
     */
    private static final String USER = "{\"status\":1,\"name\":\"Ann\",\"phone\":\"13812345678\",\"userId\":5}";

    @Rule
    public final Screens s = new Screens();

    @Test
    public void aFullPhoneNumberLooksTheUserUpAndUploadShowsTheUserSheet() throws Exception {
        s.server.setResponseJson("/aclink/findUserByPhone", USER);
        // Hosts the fragment with no arguments.
        Fragment entry = Screens.fragment(FaceEntryFragment.class, null);
        assertTrue(entry instanceof ImmersionFragment);
        ((EditText) entry.requireView().findViewById(R.id.et_phone)).setText("13812345678");
        // Advances the main-looper clock by 400 ms so any delayed work from the text change runs
        // before the request is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        assertEquals("13812345678", s.sent("/aclink/findUserByPhone").params.get("phone"));
        // Gives the lookup response time to be handled before upload is tapped.
        Screens.idleFor(1000);
        Screens.tap(entry.requireActivity().getWindow().getDecorView(), entry.requireView().findViewById(R.id.btn_upload));

        // The sheet is looked up by the tag "dialog" in the entry fragment's own manager.
        FaceEntryUserInfoBottomFragment sheet = (FaceEntryUserInfoBottomFragment) entry.getParentFragmentManager().findFragmentByTag("dialog");
        android.view.View sheetRoot = sheet.requireDialog().getWindow().getDecorView();
        assertTrue(Screens.visible(sheetRoot, Screens.withText(sheetRoot, "Ann")));
        assertTrue(Screens.visible(sheetRoot, sheet.requireView().findViewById(R.id.iv_cancel)));
        android.widget.Button next = sheet.requireView().findViewById(R.id.btn_continue);
        // The continue button's tint, resolved for its current drawable state with 0 as the
        // fallback, must equal the app's primary theme colour.
        assertEquals(s.app.getColor(com.taltevo.android.R.color.app_theme_primary),
                next.getBackgroundTintList().getColorForState(next.getDrawableState(), 0));
    }

    @Test
    public void theUserSheetShowsTheUserAndContinuesToTheCapture() throws Exception {
        FragmentActivity host = (FragmentActivity) Screens.caller();
        // Shows the sheet straight on a caller activity under the same tag, skipping the phone
        // lookup.
        FaceEntryUserInfoBottomFragment.Companion.newInstance(USER).show(host.getSupportFragmentManager(), "dialog");
        ShadowLooper.idleMainLooper();
        FaceEntryUserInfoBottomFragment sheet = (FaceEntryUserInfoBottomFragment) host.getSupportFragmentManager().findFragmentByTag("dialog");
        android.view.View sheetRoot = sheet.requireDialog().getWindow().getDecorView();
        assertTrue(Screens.visible(sheetRoot, sheet.requireView().findViewById(R.id.tv_user_name)));
        assertEquals("Ann", ((TextView) sheet.requireView().findViewById(R.id.tv_user_name)).getText().toString());

        Screens.tap(sheetRoot, sheet.requireView().findViewById(R.id.btn_continue));
        // Advances 300 ms so work posted after the continue tap runs before the started screen is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Activity capture = Screens.started();

        assertTrue(capture instanceof FaceEntryShotActivity);
        Screens.tap(capture, R.id.tv_cancel);
        // Cancel finishes the capture screen.
        assertTrue(capture.isFinishing());
    }

    @Test
    public void projectManagementOpensTheFaceManagement() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("displayName", "Gate admin");
        Fragment home = Screens.fragment(EnterpriseManagerFragment.class, extras);
        // The tap goes to face_container on the decor view, and the next started screen must be
        // FaceManageActivity.
        Screens.tap(home.requireActivity().getWindow().getDecorView(), home.requireView().findViewById(R.id.face_container));
        assertTrue(Screens.started() instanceof FaceManageActivity);
    }

    @Test
    public void configTestShowsOneQrPagePerGroup() {
        // The groups JSON holds two entries, so the pager gets two pages; the other arguments are
        // passed as given.
        Aclink500ConfigTestActivity.actionActivity(Screens.caller(), 123456, (byte) 1,
                "[{\"groupName\":\"All\",\"qrCode\":\"a\"},{\"groupName\":\"Staff\",\"qrCode\":\"b\"}]", "Gate A");
        Activity screen = Screens.started();
        assertEquals(2, ((ViewPager2) screen.findViewById(R.id.pager)).getAdapter().getItemCount());
    }

    @Test
    public void qrScanShowsTheControllerAndOneRowPerGroup() throws Exception {
        s.server.setResponseJson("/aclink/weigen/configWeigen", "{\"name\":\"Gate A\",\"ownerName\":\"Garden\","
                + "\"groups\":[{\"groupName\":\"All\",\"qrCode\":\"a\"},{\"groupName\":\"Staff\",\"qrCode\":\"b\"}]}");
        // The serial 123456 and door number 2 reach the config request as the sn and doorNo
        // strings.
        WeigenDeviceQRScanActivity.Companion.actionActivity(Screens.caller(), "", 123456, (byte) 2);
        WeigenDeviceQRScanActivity screen = (WeigenDeviceQRScanActivity) Screens.started();
        // Calls refresh(0) directly to send the config request.
        screen.refresh(0);
        RecordedRequest config = s.sent("/aclink/weigen/configWeigen");
        assertEquals("123456", config.params.get("sn"));
        assertEquals("2", config.params.get("doorNo"));
        TextView name = screen.findViewById(R.id.tv_door_name);
        // Idles until the response's name shows before the table is read.
        Screens.idleUntil(() -> "Gate A".contentEquals(name.getText()));

        assertEquals("Gate A", name.getText().toString());
        TableLayout table = screen.findViewById(R.id.table_layout);
        // The two groups give two rows, and the second row shows "Staff".
        assertEquals(2, table.getChildCount());
        assertTrue(Screens.shownTexts(screen.getWindow().getDecorView(), table.getChildAt(1)).contains("Staff"));
    }
}
