/*
 * Tests the logon screen, reached the way the app reaches it: Router.open on the logon route, then
 * building LogonActivity from the intent that the route started. The open helper stores the
 * privacy-agreement flag and grants READ_PHONE_STATE first, and signIn fills the phone and
 * password, checks the agreement and taps sign-in. The requests that the stub server recorded show
 * what was sent: the phone, and the digest of the password rather than its text. Other tests cover
 * the disabled button on an empty phone, the agreement link opening the answered URL, and the
 * password toggle's content description.
 */
package com.taltevo.android.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.router.Router;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.utils.EncryptUtils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.app.mmkv.AppMMKV;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The logon screen on the start path, opened by its route: a logon sends the phone and the
 * password's digest to the backend and, answered, hands over to the main screen; an empty phone
 * leaves the sign-in button off and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LogonActivityTest {

    @Rule
    public final Screens screens = new Screens();

    private LogonActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        // The flag and the permission are set before the route opens, so both are in place when
        // the screen starts.
        AppMMKV.mMMKV.encode("agree_privacy_statement", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Router.open must report that it handled the route; the intent it started is then taken
        // from the application's shadow, so the screen gets exactly the extras the route builds.
        assertTrue(Router.open(app, "zl://login/index"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(LogonActivity.class, intent).setup().get();
    }

    private void signIn(LogonActivity activity, String phone, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.tv_protocol)).setChecked(true);
        Screens.tap(activity, R.id.btn_sign_in);
        // Idling the main looper after the tap lets posted work from the click run before the
        // caller checks anything.
        ShadowLooper.idleMainLooper();
    }

    /** The logon is answered (uid, token, access points): the user is signed in and the main screen starts. */
    @Test
    public void logonSendsThePhoneAndThePasswordDigestAndStartsTheMainScreen() throws Exception {
        screens.server.setResponseJson("/user/logon",
                "{\"uid\":1001,\"loginToken\":\"token-1001\",\"accessPoints\":[\"ws://127.0.0.1:1/pusher\"]}");
        LogonActivity activity = open();
        signIn(activity, "13800138000", "secret1");
        assertTrue(Screens.seen(activity, "13800138000"));

        RecordedRequest sent = screens.sent("/user/logon");
        assertEquals("13800138000", sent.params.get("userIdentifier"));
        // The password field carries EncryptUtils.digestSHA256 of the typed password, never
        // secret1 itself.
        assertEquals(EncryptUtils.digestSHA256("secret1"), sent.params.get("password"));
        assertTrue(Screens.idleUntil(activity::isFinishing));
        // Both the logged-in state and the start of the main screen are checked after the screen
        // finishes.
        assertTrue(LogonHelper.isLoggedIn());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** An empty phone leaves the sign-in button off: a tap on it sends nothing. */
    @Test
    public void anEmptyPhoneLeavesSignInOff() throws Exception {
        LogonActivity activity = open();
        signIn(activity, "", "secret1");

        assertFalse(activity.findViewById(R.id.btn_sign_in).isEnabled());
        // Idling before the check gives any queued request time to be recorded, so an empty list
        // really means nothing was sent.
        Screens.idle();
        assertTrue(screens.server.getRequests("/user/logon").isEmpty());
    }

    /** The agreement's "service agreement" link, touched where it is drawn, fetches the agreements' addresses and opens that one. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAgreementLinkOpensTheServiceAgreement() throws Exception {
        screens.server.setResponseJson("/serviceAgreement/getProtocolUrls",
                "{\"serviceProtocolUrl\":\"https://example.com/service\",\"privacyProtocolUrl\":\"https://example.com/privacy\"}");
        LogonActivity activity = open();
        View root = activity.getWindow().getDecorView();
        TextView label = activity.findViewById(R.id.tv_protocol);
        assertTrue(Screens.visible(root, label));
        Spanned text = (Spanned) label.getText();
        // The first ClickableSpan in the label is taken, and the next line checks that it covers
        // the text service agreement.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("service agreement", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        // Integer midpoint of the span: a span over offsets 10 to 27 gives 18, a character inside
        // the link.
        int middle = (text.getSpanStart(link) + text.getSpanEnd(link)) / 2;
        int line = label.getLayout().getLineForOffset(middle);
        int[] at = new int[2];
        label.getLocationInWindow(at);
        float x = at[0] + label.getTotalPaddingLeft() + label.getLayout().getPrimaryHorizontal(middle);
        // x adds the window position, the padding and the offset's horizontal position; y uses the
        // midpoint between the top and bottom of that text line.
        float y = at[1] + label.getTotalPaddingTop() + (label.getLayout().getLineTop(line) + label.getLayout().getLineBottom(line)) / 2f;
        // A DOWN and then an UP at the same point make a tap, with zero down time, event time and
        // meta state.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        // The link first fetches the agreement addresses, and an activity starts only after that
        // answer arrives, hence the wait for a started activity.
        screens.sent("/serviceAgreement/getProtocolUrls");
        assertTrue(Screens.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // The service URL from the answer must be opened, not the privacy URL.
        assertEquals("https://example.com/service", shadowOf(activity).getNextStartedActivity().getStringExtra(UrlHandler.KEY_URL));
        // The tap lands inside the checkbox's own label, yet the box must stay unchecked.
        assertFalse(((CheckBox) label).isChecked());
    }

    /** The password's eye says what a tap does: Show password, and after the tap Hide password. */
    @Test
    public void passwordEyeSaysWhatATapDoes() throws Exception {
        LogonActivity activity = open();
        View eye = activity.findViewById(R.id.see_password_toggle_view);
        assertEquals("Show password", eye.getContentDescription());
        // After one tap the description flips from Show password to Hide password.
        Screens.tap(activity, R.id.see_password_toggle_view);
        assertEquals("Hide password", eye.getContentDescription());
    }
}
