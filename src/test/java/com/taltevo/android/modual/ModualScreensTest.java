package com.taltevo.android.modual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.modual.report.ReportActivity;
import com.taltevo.android.modual.thirdparty.ThirdPartyAppDownloadFragment;
import com.taltevo.android.router.Router;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.user.account.LogonActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The QR code page, the report screen and the third-party app opener. */
@RunWith(RobolectricTestRunner.class)
public class ModualScreensTest {
    private static final String REPORT = "zl://report/detail?target_id=7&feedback_type=1&target_type=2";
    @Rule
    public final Screens rig = new Screens();

    @Test
    public void qrCodePageDrawsTheCodeAndClosesOnTap() throws Exception {
        Activity host = Screens.caller();
        QrCodeLandscapeActivity.actionActivity(host, "CARD-0001", false);
        Activity activity = Screens.next(host);
        assertNotNull(((ImageView) activity.findViewById(R.id.img_qr)).getDrawable());
        Screens.tap(activity, R.id.layout_content);
        assertTrue(activity.isFinishing());
    }

    /** The reason picked (second row: category 12) shows its check mark, and it and the text typed are sent with the target. */
    @Test
    public void reportSendsReasonAndText() throws Exception {
        UserInfoCache.saveLogonState(3);
        Activity host = Screens.caller();
        Router.open(host, REPORT);
        Activity activity = Screens.next(host);
        ListView reasons = activity.findViewById(R.id.report_lv);
        Screens.layOut(activity.getWindow().getDecorView());
        Screens.tap(activity.getWindow().getDecorView(), reasons.getChildAt(1));
        assertTrue(Screens.visible(activity.getWindow().getDecorView(), reasons.getChildAt(1).findViewById(R.id.select_item_iv)));
        ((EditText) activity.findViewById(R.id.report_et_content)).setText("spam");
        Screens.tap(activity.getWindow().getDecorView(), activity.getString(R.string.confirm));
        java.util.Map<String, String> sent = rig.sent("/user/feedback").params;
        assertEquals("12", sent.get("contentCategory"));
        assertEquals("7", sent.get("targetId"));
        assertEquals("spam", sent.get("content"));
    }

    /** A visitor who is not logged on gets the logon screen instead of the report form. */
    @Test
    public void reportAsVisitorAsksToLogOn() {
        UserInfoCache.saveLogonState(1);
        Activity host = Screens.caller();
        Router.open(host, REPORT);
        assertEquals(LogonActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** An installed app (no package to check) is opened by its link. */
    @Test
    public void openAppStartsTheAppLink() {
        Activity activity = Screens.route("zl://third-party/openApp?appUrl=demoapp%3A%2F%2Fhome");
        assertEquals("demoapp://home", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    /** A link without the app's address: the opener says the app cannot be opened. */
    @Test
    public void openAppWithoutAnAddressSaysItCannotBeOpened() {
        Screens.route("zl://third-party/openApp");
        assertTrue(Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                rig.app.getString(R.string.thirdparty_openapp_cannot_open_title)));
    }

    /** An app not installed: the download page offers the Android link. */
    @Test
    public void missingAppOffersTheDownload() throws Exception {
        Activity opener = Screens.route("zl://third-party/openApp?packageName=com.example.absent"
                + "&androidLink=https%3A%2F%2Fexample.com%2Fapp.apk");
        Intent download = shadowOf(opener).getNextStartedActivity();
        assertEquals(ThirdPartyAppDownloadFragment.class.getName(), download.getStringExtra("fragmentName"));
        Activity page = Screens.open(download);
        Screens.tap(page, R.id.btn_navigator);
        assertEquals("https://example.com/app.apk", shadowOf(page).getNextStartedActivity().getDataString());
    }
}
