/*
 * Drives the sign-up, profile-completion and real-name screens under Robolectric, each started
 * through its own static starter from a shared caller activity and picked up with Screens.next.
 * Each test stubs answers on screens.server for the paths the screen calls, acts on the views,
 * then reads the recorded request back with screens.sent and checks its parameters. Sign-up
 * depends on call order: the token answered to the code request must come back in the later
 * verifyAndLogon request. Several tests seed UserInfoCache before the screen opens, and the
 * assertions then look for that cached data on screen.
 */
package com.taltevo.android.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-up and the screens that complete a new account, opened with the intents their callers build. */
@RunWith(RobolectricTestRunner.class)
public class AccountSetupScreensTest {

    @Rule
    public final Screens screens = new Screens();
    /**
     * One activity serves as the starting point for every screen in this class; Screens.next then
     * takes the activity that the starter launched from it.
     */
    private final Activity caller = Screens.caller();

    /** Each sign-up field says what to type in it; the typed phone gets a code, and signing up sends the answered token. */
    @Test
    public void signUpFieldsSayWhatToTypeAndTheAnsweredTokenSignsUp() throws Exception {
        // Two answers are stubbed: the code request returns the plain token tok-s1, and the final
        // sign-up returns a uid and login token, which is enough for the screen to finish.
        screens.server.setResponse("/user/signUpByAppKey", "tok-s1");
        screens.server.setResponseJson("/user/verifyAndLogon", "{\"uid\":1001,\"loginToken\":\"token-1001\"}");
        SignUpActivity.actionActivity(caller, null, null);
        SignUpActivity activity = Screens.next(caller, SignUpActivity.class);
        // The two arrays are parallel, so index i pairs a field with its expected hint; both hold
        // three entries, and the loop relies on that.
        int[] fields = {R.id.et_phone, R.id.et_vcode, R.id.et_password};
        int[] hints = {R.string.sign_up_no_phone, R.string.sign_up_no_vcode, R.string.sign_in_no_password};
        for (int i = 0; i < fields.length; i++) {
            EditText field = activity.findViewById(fields[i]);
            assertEquals(activity.getString(hints[i]), String.valueOf(field.getHint()));
            assertTrue(Screens.visible(activity.getWindow().getDecorView(), field));
        }
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800138000");
        assertTrue(Screens.seen(activity, "13800138000"));
        // Tapping the code button with only the phone filled in must already send the phone as
        // userIdentifier, with type mobile.
        Screens.tap(activity, R.id.btn_vcode_triggle);

        RecordedRequest sent = screens.sent("/user/signUpByAppKey");
        assertEquals("13800138000", sent.params.get("userIdentifier"));
        assertEquals("mobile", sent.params.get("type"));
        // Waiting for a toast makes sure the code request has been answered and its token stored
        // before the remaining fields are filled in.
        Screens.idleUntil(() -> ShadowToast.getLatestToast() != null);

        ((EditText) activity.findViewById(R.id.et_vcode)).setText("1234");
        ((EditText) activity.findViewById(R.id.et_password)).setText("abc123");
        ((CheckBox) activity.findViewById(R.id.tv_protocol)).setChecked(true);
        // The agreement box is checked together with the code and password, so the sign-up tap has
        // every input it reads.
        Screens.tap(activity, R.id.btn_sign_up);
        RecordedRequest signUp = screens.sent("/user/verifyAndLogon");
        // The signupToken sent here is the exact text stubbed for /user/signUpByAppKey, which ties
        // the second request to the answer of the first.
        assertEquals("tok-s1", signUp.params.get("signupToken"));
        assertEquals("1234", signUp.params.get("verificationCode"));
        // Only after the screen finishes is the next started activity read, and that activity must
        // be the main screen.
        assertTrue(Screens.idleUntil(activity::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountInfoCompleteSendsTheCachedNickName() throws Exception {
        // The cached user holds the nickname Ann, which the step must show and then send unchanged
        // when no edit is made.
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"nickName\":\"Ann\",\"gender\":1}", UserInfo.class));
        AccountInfoCompleteActivity.request(caller, 1);
        AccountInfoCompleteActivity activity = Screens.next(caller, AccountInfoCompleteActivity.class);
        assertTrue(Screens.seen(activity, "Ann"));
        // Commit is on the bar.
        Screens.tap(activity.getWindow().getDecorView(), activity.getString(R.string.menu_commit_title));

        RecordedRequest sent = screens.sent("/user/setUserInfo");
        assertEquals("Ann", sent.params.get("nickName"));
    }

    /** Without an avatar the step shows its empty picture, laid out, where the user taps to set one. */
    @Test
    public void accountInfoCompleteShowsTheEmptyAvatar() {
        AccountInfoCompleteActivity.request(caller, 1);
        AccountInfoCompleteActivity activity = Screens.next(caller, AccountInfoCompleteActivity.class);
        Screens.layOut(activity.getWindow().getDecorView());
        // with no picture, ImageView holds an empty BitmapDrawable of no size
        assertTrue(((ImageView) activity.findViewById(R.id.img_avatar)).getDrawable().getIntrinsicWidth() > 0);
    }

    /** The part's harmless mistake: an empty nickname is refused before anything is sent. */
    @Test
    public void accountInfoCompleteRefusesAnEmptyNickName() {
        AccountInfoCompleteActivity.request(caller, 1);
        AccountInfoCompleteActivity activity = Screens.next(caller, AccountInfoCompleteActivity.class);
        ((EditText) activity.findViewById(R.id.et_alias)).setText("");
        // The menu item is clicked through the shadow, and the main looper is then idled so that
        // the refusal toast is posted before it is read.
        shadowOf(activity).clickMenuItem(R.id.action_commit);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.nick_name_empty_hint), ShadowToast.getTextOfLatestToast());
        // No /user/setUserInfo request should be recorded at all, so the refusal happens before
        // any network call.
        assertTrue(screens.server.getRequests("/user/setUserInfo").isEmpty());
    }

    @Test
    public void realNameShowsTheVerifiedIdCardMasked() {
        // The cached identifier has the ID_CARD type code, the token A1234B and the extra info Ann
        // Lee.
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"identifiers\":[{\"identifierType\":"
                + com.taltevo.rest.user.IdentifierType.ID_CARD.getCode()
                + ",\"identifierToken\":\"A1234B\",\"extraInfo\":\"Ann Lee\"}]}", UserInfo.class));
        RealNameAuthenticationActivity.request(caller, true, 1, RealNameAuthenticationActivity.KEY_TYPE_PAGE_CODE_PROFILE);
        RealNameAuthenticationActivity activity = Screens.next(caller, RealNameAuthenticationActivity.class);

        // Masking keeps the first and last characters and stars the rest: A1234B has six
        // characters, so four stars appear between A and B.
        assertTrue(Screens.seen(activity, "A****B"));
        assertTrue(Screens.seen(activity, "Ann Lee"));
    }

    /** With no cached user (which loadUserInfo allows), a committed nickname still ends the step once the server takes it. */
    @Test
    public void accountInfoCompleteWithoutACachedUserFinishes() throws Exception {
        // No user is saved to UserInfoCache in this test before the screen opens.
        AccountInfoCompleteActivity.request(caller, 1);
        AccountInfoCompleteActivity activity = Screens.next(caller, AccountInfoCompleteActivity.class);
        ((EditText) activity.findViewById(R.id.et_alias)).setText("Ann");
        Screens.tap(activity.getWindow().getDecorView(), activity.getString(R.string.menu_commit_title));

        assertEquals("Ann", screens.sent("/user/setUserInfo").params.get("nickName"));
        // The screen must finish once the stubbed server takes the nickname, even with nothing
        // cached.
        assertTrue(Screens.idleUntil(activity::isFinishing));
    }
}
