/*
 * Each test opens one account or profile screen through its static launcher from a caller
 * activity, takes the started screen with Screens.next, and types into and taps its views. It then
 * reads the request the stub server recorded through screens.sent. Screens that read the signed-in
 * user get UserInfoCache filled first from JSON parsed by GsonHelper. Screens that read a server
 * answer get screens.server given a response or an error before they open. Some tests also check
 * hints, labels, visibility and row heights.
 */
package com.taltevo.android.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.user.profile.CancellationAccountActivity;
import com.taltevo.android.user.profile.CreateResetIdentifierAppealActivity;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.user.profile.VerifyNewPhoneForChangeActivity;
import com.taltevo.android.user.profile.VerifyOldPhoneForChangeActivity;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.android.utils.EncryptUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences;
import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

/**
 * The account and profile screens besides the logon, opened with the intents their callers build.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own rule. The
     * rule supplies the stub server, the app and the sent-request lookups used below.
     */
    @Rule
    public final Screens screens = new Screens();
    /**
     * This is made when JUnit builds the test instance, before the rule wraps the test. Each test
     * therefore launches from its own caller.
     */
    private final Activity caller = Screens.caller();

    /**
     * setText replaces the field's whole content as one change, which is how the screen's text
     * watchers see it.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) throws InterruptedException {
        Screens.tap(activity, id);
    }

    @Test
    public void passwordModifySendsTheCodeAndTheNewPasswordDigest() throws Exception {
        PasswordModifyActivity.actionActivity(caller, null, null);
        PasswordModifyActivity activity = Screens.next(caller, PasswordModifyActivity.class);
        // The phone is typed in full as eleven digits, and that exact string is expected back as
        // identifierToken.
        type(activity, R.id.et_phone, "13800138000");
        type(activity, R.id.et_vcode, "4321");
        type(activity, R.id.et_password, "newpass1");
        assertTrue(Screens.seen(activity, "13800138000"));
        Screens.tap(activity, R.id.btn_next_step);

        RecordedRequest sent = screens.sent("/user/checkVerifyCodeAndResetPassword");
        assertEquals("13800138000", sent.params.get("identifierToken"));
        assertEquals("4321", sent.params.get("verifyCode"));
        // The new password travels only as the SHA-256 digest from EncryptUtils. The test computes
        // the same digest instead of naming a fixed hex string.
        assertEquals(EncryptUtils.digestSHA256("newpass1"), sent.params.get("newPassword"));
    }

    @Test
    public void resetIdentifierAppealSendsBothPhonesAndTheContact() throws Exception {
        CreateResetIdentifierAppealActivity.actionActivityForResult(caller, 1);
        CreateResetIdentifierAppealActivity activity = Screens.next(caller, CreateResetIdentifierAppealActivity.class);
        // fields and hints run in parallel: index i pairs a field with its expected hint. The
        // remark field is checked for its hint and visibility but left empty.
        int[] fields = {R.id.et_old_phone, R.id.et_new_phone, R.id.et_name, R.id.et_email, R.id.et_remark};
        int[] hints = {R.string.change_phone_appeal_old_phone, R.string.change_phone_appeal_new_phone,
                R.string.user_info_name, R.string.user_info_email, R.string.change_phone_appeal_remark};
        for (int i = 0; i < fields.length; i++) {
            EditText field = activity.findViewById(fields[i]);
            assertEquals(activity.getString(hints[i]), String.valueOf(field.getHint()));
            assertTrue(Screens.visible(activity.getWindow().getDecorView(), field));
        }
        type(activity, R.id.et_old_phone, "13800138000");
        type(activity, R.id.et_new_phone, "13900139000");
        type(activity, R.id.et_name, "Ann");
        type(activity, R.id.et_email, "ann@example.com");
        assertTrue(Screens.seen(activity, "ann@example.com"));
        Screens.tap(activity, R.id.btn_confirm);

        // Of the four fields typed, the request is checked for both phones and the email, not the
        // name.
        RecordedRequest sent = screens.sent("/user/createResetIdentifierAppeal");
        assertEquals("13800138000", sent.params.get("oldIdentifier"));
        assertEquals("13900139000", sent.params.get("newIdentifier"));
        assertEquals("ann@example.com", sent.params.get("email"));
    }

    @Test
    public void cancellationSendsItsCodeToTheUsersPhone() throws Exception {
        // The cached user has one phone, 13800138000, and the screen reads it from the cache
        // rather than from any field.
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"phones\":[\"13800138000\"]}", UserInfo.class));
        CancellationAccountActivity.actionActivity(caller);
        CancellationAccountActivity activity = Screens.next(caller, CancellationAccountActivity.class);
        // The shown phone keeps the first three and last four digits: 13800138000 becomes
        // 138****8000, which is filled into the current-phone string.
        assertTrue(Screens.seen(activity, activity.getString(R.string.change_phone_current_phone, "138****8000")));
        assertEquals(activity.getString(R.string.sign_up_no_vcode), String.valueOf(((EditText) activity.findViewById(R.id.et_vcode)).getHint()));
        Screens.tap(activity, R.id.tv_vcode_triggle);

        RecordedRequest sent = screens.sent("/user/sendVerificationCodeForCancellation");
        // The request carries the full unmasked phone from the cache, not the masked one on
        // screen.
        assertEquals("13800138000", sent.params.get("identifierToken"));
    }

    @Test
    public void regionPickerListsTheServersRegionsAndReturnsThePickedOne() throws Exception {
        // The stub answers with two regions, Hong Kong then Canada. The test checks only their
        // count and picks Canada by its text.
        screens.server.setResponseJson("/region/listRegionCodes", "[{\"code\":852,\"regionCode\":\"+852\",\"name\":\"Hong Kong\",\"firstLetter\":\"X\"},"
                + "{\"code\":1,\"regionCode\":\"+1\",\"name\":\"Canada\",\"firstLetter\":\"J\"}]");
        ChoiceCountryAndRegionActivity.actionActivityForResult(caller, 101);
        ChoiceCountryAndRegionActivity activity = Screens.next(caller, ChoiceCountryAndRegionActivity.class);
        final ListView list = activity.findViewById(R.id.listView);
        // The list fills only after the server answers, so the test idles until two rows exist.
        // The result of idleUntil is ignored, and the assertion that follows reports a timeout as
        // a count mismatch.
        Screens.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());

        Screens.tap(activity.getWindow().getDecorView(), "Canada");

        assertTrue(activity.isFinishing());
        // The picked region comes back as JSON under "region_json", and the test only checks that
        // the text contains its name.
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("region_json").contains("Canada"));
    }

    @Test
    public void profileEditorSendsTheEditedNickName() throws Exception {
        // Occupation is cached but never edited. The request check on it shows that unedited
        // fields are sent along with the changed nickname.
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"nickName\":\"Ann\",\"occupation\":\"nurse\"}", UserInfo.class));
        MyProfileEditorActivity.actionActivity(caller);
        MyProfileEditorActivity activity = Screens.next(caller, MyProfileEditorActivity.class);
        assertTrue(Screens.seen(activity, "Ann"));
        // rows and labels run in parallel. Each row must be at least 48 dp tall in pixels: at
        // density 2.0 that is 96 px, at 1.0 it is 48 px.
        int[] rows = {R.id.info_portrait, R.id.info_name, R.id.info_birthday, R.id.info_sex, R.id.info_profession, R.id.info_briefDesc, R.id.info_email};
        int[] labels = {R.string.club_setting_avatar, R.string.user_info_name, R.string.member_info_birthday, R.string.member_info_gender,
                R.string.user_info_profession, R.string.user_info_signature, R.string.user_info_email};
        for (int i = 0; i < rows.length; i++) {
            assertTrue(Screens.seen(activity, activity.getString(labels[i])));
            assertTrue(activity.findViewById(rows[i]).getHeight() >= 48 * activity.getResources().getDisplayMetrics().density);
        }
        Screens.tap(activity.getWindow().getDecorView(), activity.getString(R.string.user_info_name));
        // Tapping the name row starts the editor. The test does not run it, but takes the started
        // intent so it can answer it.
        Intent editor = shadowOf(activity).getNextStartedActivity();

        // The result uses the "result" extra, the key TextEditorActivity returns in
        // ProfileScreensTest, so the screen treats it as the edited name.
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("result", "Anna"));

        RecordedRequest sent = screens.sent("/user/setUserInfo");
        assertEquals("Anna", sent.params.get("nickName"));
        assertEquals("nurse", sent.params.get("occupation"));
    }

    /** A picture chosen for the avatar goes up to the content server; the profile then sent carries the uri it answered. */
    @Test
    public void aChosenAvatarIsUploadedAndTheProfileSendsItsUri() throws Exception {
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"nickName\":\"Ann\",\"occupation\":\"nurse\"}", UserInfo.class));
        URI base = URI.create(screens.server.getBaseUrl());
        NetworkSdkPreferences.logonSuccess(screens.app, "token-5", base.getHost() + ":" + base.getPort());
        // Both storage permissions are granted before the screen opens, so the avatar dialog's
        // picture option can go on to start the picker.
        shadowOf(screens.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MyProfileEditorActivity.actionActivity(caller);
        MyProfileEditorActivity activity = Screens.next(caller, MyProfileEditorActivity.class);
        Screens.tap(activity, R.id.info_portrait);
        // The picture-upload entry is tapped by its text inside the dialog the portrait row
        // opened.
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.picture_upload));

        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The picker intent names the file it expects the chosen picture in. The test writes a 64
        // by 48 JPEG at quality 90 to that path and returns the same path.
        File picture = new File(picker.getStringExtra("result-path"));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result-path", picture.getPath()));

        RecordedRequest upload = screens.sent("/upload/image");
        assertEquals("token-5", upload.params.get("token"));
        RecordedRequest.Part file = upload.part("upload_file");
        assertEquals(picture.getName(), file.fileName);
        // The part's size is compared with the file's length, so the whole file must have been
        // sent, not just the part's name.
        assertEquals(picture.length(), file.size);
        RecordedRequest profile = screens.sent("/user/setUserInfo");
        assertEquals("cs://1/image/" + picture.getName(), profile.params.get("avatarUri"));
        assertEquals("Ann", profile.params.get("nickName"));
    }

    @Test
    public void changingThePhoneVerifiesTheCodeSentToTheOldOne() throws Exception {
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"phones\":[\"13800138000\"]}", UserInfo.class));
        VerifyOldPhoneForChangeActivity.actionActivity(caller);
        VerifyOldPhoneForChangeActivity activity = Screens.next(caller, VerifyOldPhoneForChangeActivity.class);
        // The phone-change flow starts from the change button. Only after that tap do the code
        // field's hint and the disabled submit button get checked.
        Screens.tap(activity, R.id.btn_change);
        assertEquals(activity.getString(R.string.sign_up_no_vcode), String.valueOf(((EditText) activity.findViewById(R.id.et_vcode)).getHint()));
        assertFalse("Submit is off until a code is typed", activity.findViewById(R.id.smb_commit).isEnabled());
        String shown = ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString();
        // The shown phone must end in the last four digits and must not contain the full number,
        // so it is masked as on the cancellation screen.
        assertTrue(shown, shown.contains("8000") && !shown.contains("13800138000"));

        Screens.tap(activity, R.id.tv_vcode_triggle);
        assertTrue(screens.sent("/user/sendVerificationCodeByResetIdentifier") != null);
        type(activity, R.id.et_vcode, "2468");
        Screens.tap(activity, R.id.smb_commit);

        // The code typed after the request goes out under the name verificationCode. Submit must
        // be enabled by then, since it was off with no code.
        assertEquals("2468", screens.sent("/user/verifyResetIdentifierCode").params.get("verificationCode"));
    }

    @Test
    public void bindPhoneSendsThePhoneCodeAndUser() throws Exception {
        // 77L is the user id the launcher is given. It reaches the request as the string "77".
        BindPhoneActivity.actionActivity(caller, 77L, false);
        BindPhoneActivity activity = Screens.next(caller, BindPhoneActivity.class);
        type(activity, R.id.et_phone, "13800138000");
        type(activity, R.id.et_vcode, "1357");
        ((android.widget.CheckBox) activity.findViewById(R.id.tv_protocol)).setChecked(true);
        assertTrue(Screens.seen(activity, "13800138000"));
        Screens.tap(activity, R.id.btn_confirm);

        RecordedRequest sent = screens.sent("/user/bindPhoneByApp");
        assertEquals("13800138000", sent.params.get("phone"));
        assertEquals("1357", sent.params.get("verificationCode"));
        assertEquals("77", sent.params.get("userId"));
    }

    /** While a sent code counts down the phone is locked; the edit-phone icon shows and a tap unlocks the phone for editing. */
    @Test
    public void theEditPhoneIconUnlocksThePhoneForEditing() throws Exception {
        BindPhoneActivity.actionActivity(caller, 77L, false);
        BindPhoneActivity activity = Screens.next(caller, BindPhoneActivity.class);
        type(activity, R.id.et_phone, "13800138000");
        Screens.tap(activity, R.id.btn_vcode_triggle);
        // The code request is looked up before the lock is checked. Its result is not used.
        screens.sent("/user/verificationCodeForBindPhone");
        EditText phone = activity.findViewById(R.id.et_phone);
        ImageView icon = activity.findViewById(R.id.iv_edit_phone);
        // While the code counts down, the phone field is disabled and the edit icon has a
        // drawable.
        assertTrue(!phone.isEnabled() && icon.getDrawable() != null);
        assertTrue(Screens.visible(activity.getWindow().getDecorView(), icon));

        Screens.tap(activity, R.id.iv_edit_phone);

        // After the icon tap the phone is editable and has focus. The icon is GONE, not just
        // invisible.
        assertTrue(phone.isEnabled() && phone.isFocused());
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void userInfoShowsTheServersSnapshotOfTheUser() throws Exception {
        // The served nickname ends in a space, while the check below looks for "Bob" without it.
        screens.server.setResponseJson("/user/getUserSnapshotInfo", "{\"id\":9,\"nickName\":\"Bob \",\"occupation\":\"driver\"}");
        UserInfoActivity.actionActivity(caller, 9L);
        UserInfoActivity activity = Screens.next(caller, UserInfoActivity.class);

        // The user id passed to the launcher is sent as the string uid.
        assertEquals("9", screens.sent("/user/getUserSnapshotInfo").params.get("uid"));
        // The snapshot arrives after the request, so the test idles until the name is seen and
        // asserts that this happened in time.
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Bob")));
    }

    /** Your own profile, under its own header only: the privacy button opens the Privacy settings sheet, and the back arrow beside it closes the screen. */
    @Test
    public void ownProfilesPrivacyButtonOpensItsSheetAndBackCloses() throws Exception {
        // The cached user's id, 9, equals the id the screen opens with, which makes this the
        // user's own profile. The flag answer turns the privacy setting on.
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":9,\"nickName\":\"Bob\"}", UserInfo.class));
        screens.server.setResponseJson("/personal_center/getShowPrivateFlag", "{\"showPrivateSetting\":1}");
        UserInfoActivity.actionActivity(caller, 9L);
        UserInfoActivity activity = Screens.next(caller, UserInfoActivity.class);
        screens.sent("/personal_center/getShowPrivateFlag");
        // one bar: the profile's own header, no app bar above it
        assertNull(activity.findViewById(R.id.base_toolbar));
        View more = activity.findViewById(R.id.more);
        // Both header buttons are checked by their content descriptions rather than their icons.
        assertEquals(activity.getString(R.string.privacy_setting), String.valueOf(more.getContentDescription()));
        assertEquals(activity.getString(R.string.back), String.valueOf(activity.findViewById(R.id.back).getContentDescription()));

        Screens.tap(activity, R.id.more);
        assertTrue(Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.privacy_setting)));
        // The sheet is dismissed first, then back is tapped on the activity itself.
        ShadowDialog.getLatestDialog().dismiss();
        Screens.tap(activity, R.id.back);
        assertTrue(activity.isFinishing());
    }

    /** Another member's profile never shows the privacy button, even while (or when) the flag's answer fails. */
    @Test
    public void someoneElsesProfileShowsNoPrivacyButton() throws Exception {
        // The cached id, 3, differs from the opened id, 9, so this is someone else's profile. The
        // flag request is answered with HTTP 500.
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":3,\"nickName\":\"Ann\"}", UserInfo.class));
        screens.server.setError("/personal_center/getShowPrivateFlag", 500, "Server error");
        UserInfoActivity.actionActivity(caller, 9L);
        UserInfoActivity activity = Screens.next(caller, UserInfoActivity.class);
        screens.sent("/personal_center/getShowPrivateFlag");
        // one bar: the profile's own header, no app bar above it
        assertNull(activity.findViewById(R.id.base_toolbar));
        // Idling lets the failed flag answer be handled before the button's visibility is read.
        // This covers the case where the answer has failed, not only the one where it is pending.
        Screens.idle();
        assertFalse(Screens.visible(activity.getWindow().getDecorView(), activity.findViewById(R.id.more)));
    }

    /** The screen opens on step 1 alone (phone and code); step 2, the new password, shows once the server has checked the code. */
    @Test
    public void passwordForgottenChecksTheCodeSentToThePhoneThenAsksForTheNewPassword() throws Exception {
        PasswordForgottenActivity.actionActivity(caller, null, null);
        PasswordForgottenActivity activity = Screens.next(caller, PasswordForgottenActivity.class);
        View root = activity.getWindow().getDecorView();
        // Step one shows its next button, while step two's password field and done button are both
        // hidden.
        assertTrue(Screens.visible(root, activity.findViewById(R.id.btn_next_step)));
        assertFalse(Screens.visible(root, activity.findViewById(R.id.et_password)) || Screens.visible(root, activity.findViewById(R.id.btn_done)));
        type(activity, R.id.et_phone, "13800138000");
        type(activity, R.id.et_vcode, "9753");
        assertTrue(Screens.seen(activity, "13800138000"));
        Screens.tap(activity, R.id.btn_next_step);

        RecordedRequest sent = screens.sent("/user/checkVerifyCode");
        assertEquals("13800138000", sent.params.get("identifierToken"));
        assertEquals("9753", sent.params.get("verifyCode"));
        // Step two appears only after the code check is answered, so the test idles until the
        // confirm-password field is visible. After that the code field must be hidden.
        assertTrue(Screens.idleUntil(() -> Screens.visible(root, activity.findViewById(R.id.et_password_cfm))));
        assertFalse(Screens.visible(root, activity.findViewById(R.id.et_vcode)));
    }

    /** The new phone and its code say what each takes, in the sign-up screen's words. */
    @Test
    public void theNewPhoneFieldsSayWhatTheyTake() throws Exception {
        VerifyNewPhoneForChangeActivity.actionActivity(caller);
        VerifyNewPhoneForChangeActivity activity = Screens.next(caller, VerifyNewPhoneForChangeActivity.class);
        View root = activity.getWindow().getDecorView();
        EditText phone = activity.findViewById(R.id.et_phone);
        EditText code = activity.findViewById(R.id.et_vcode);
        assertTrue(Screens.visible(root, phone) && Screens.visible(root, code));
        assertEquals(activity.getString(R.string.sign_up_no_phone), String.valueOf(phone.getHint()));
        assertEquals(activity.getString(R.string.sign_up_no_vcode), String.valueOf(code.getHint()));
    }

    @Test
    public void anUnboundNewPhoneIsCheckedAndThenBound() throws Exception {
        // A phoneBindStatus of 0 is the answer this test treats as not yet bound, the case in
        // which the screen goes on to bind the phone.
        screens.server.setResponseJson("/user/checkPhoneBind", "{\"phoneBindStatus\":0}");
        VerifyNewPhoneForChangeActivity.actionActivity(caller);
        final VerifyNewPhoneForChangeActivity activity = Screens.next(caller, VerifyNewPhoneForChangeActivity.class);
        type(activity, R.id.et_phone, "13900139000");
        type(activity, R.id.et_vcode, "8642");
        assertTrue(Screens.seen(activity, "13900139000"));
        Screens.tap(activity, R.id.smb_commit);

        RecordedRequest check = screens.sent("/user/checkPhoneBind");
        assertEquals("13900139000", check.params.get("identifierToken"));
        assertEquals("8642", check.params.get("verificationCode"));
        // The test idles until the screen starts its next activity. By then exactly one
        // replace-bind request must have been recorded.
        Screens.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(1, screens.server.getRequests("/user/replaceBindPhone").size());
    }
}
