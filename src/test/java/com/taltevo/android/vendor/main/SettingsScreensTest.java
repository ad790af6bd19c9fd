/*
 * Tests the Me tab's settings screens by walking each path from the row that opens it. Every
 * screen is a FragmentLaunch host, so open checks the host's fragment-name extra and waits until a
 * fragment is attached before the test uses it. The tests check what each screen shows and stores:
 * the version text, the voice switch in UserSettingCache, the password rule answered by the
 * server, the offline cache list with its select-to-delete flow, and the log-collection switch.
 * The last test writes a log file and checks that the upload sends the note, the platform and a
 * non-empty attachment.
 */
package com.taltevo.android.vendor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserSettingCache;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.developer.Controller;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.user.account.PasswordModifyActivity;
import com.taltevo.android.user.profile.CancellationAccountActivity;
import com.taltevo.android.user.profile.VerifyOldPhoneForChangeActivity;
import com.taltevo.android.vendor.main.fragment.AppStorageFragment;
import com.taltevo.android.vendor.main.fragment.OfflineCacheManageFragment;
import com.taltevo.android.vendor.main.fragment.ProblemDiagnosisFragment;
import com.taltevo.android.vendor.main.fragment.ProblemLogUploadFragment;
import com.taltevo.android.vendor.main.fragment.SettingsAccountFragment;
import com.taltevo.android.vendor.main.fragment.SettingsFragment;
import com.taltevo.android.vendor.main.fragment.SettingsGeneralFragment;
import com.taltevo.android.vendor.main.fragment.SettingsNoticeFragment;

import com.taltevo.stubserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The Me tab's settings screens, each opened from the row that opens it in the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    @Rule
    public final Screens rig = new Screens();

    @Test
    public void settingsShowVersionAndNoticeRowStoresTheVoiceSwitch() throws Exception {
        Activity host = Screens.caller();
        SettingsFragment.actionActivity(host, "Settings");
        Activity settings = open(Screens.next(host), SettingsFragment.class);
        // The version row is the app_version string formatted with StaticUtils.getVersionName().
        assertEquals(settings.getString(R.string.app_version, StaticUtils.getVersionName()),
                ((TextView) settings.findViewById(R.id.text_version)).getText().toString());

        Screens.tap(settings, R.id.layout_notice_settings);
        Activity notice = open(Screens.next(settings), SettingsNoticeFragment.class);
        boolean before = UserSettingCache.getNotificationVoiceStatus();
        // Tapping the whole row, not the switch itself, must flip both the switch and the stored
        // value relative to what was stored before.
        Screens.tap(notice, R.id.layout_voice);
        assertEquals(!before, ((SwitchCompat) notice.findViewById(R.id.switch_voice)).isChecked());
        assertEquals(!before, UserSettingCache.getNotificationVoiceStatus());
    }

    /** Settings → Account: its rows open the phone change, the password change with the rule the server answers, and the cancellation. */
    @Test
    public void accountRowsOpenPhonePasswordAndCancellation() throws Exception {
        // The stubbed rule is six digits, and its notice text Six digits must reach the password
        // screen.
        rig.server.setResponseJson("/user/getUserRegisterSetting", "{\"passwordRegex\":\"^[0-9]{6}$\",\"passwordNoticeMsg\":\"Six digits\"}");
        Activity host = Screens.caller();
        SettingsFragment.actionActivity(host, "Settings");
        Activity settings = open(Screens.next(host), SettingsFragment.class);
        Screens.tap(settings, R.id.layout_account_settings);
        Activity account = open(Screens.next(settings), SettingsAccountFragment.class);
        android.view.View root = account.getWindow().getDecorView();

        // Rows are found by their text, and each getNextStartedActivity call takes one started
        // intent, so the rows are checked in the same order they are tapped.
        Screens.tap(root, account.getString(R.string.settings_account_phone));
        assertEquals(VerifyOldPhoneForChangeActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(root, account.getString(R.string.account_cancellation_cancel));
        assertEquals(CancellationAccountActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(root, account.getString(R.string.settings_password_row));
        // The password row fetches the register setting before PasswordModifyActivity is started.
        rig.sent("/user/getUserRegisterSetting");
        Activity password = Screens.next(account, PasswordModifyActivity.class);
        assertTrue(Screens.seen(password, "Six digits"));
    }

    @Test
    public void generalStorageListsTheOfflineCaches() throws Exception {
        // Two directories under the web file dir give the cache list exactly two rows.
        File dir = FileManager.getWebFileDir(rig.app);
        new File(dir, "app-one").mkdirs();
        new File(dir, "app-two").mkdirs();
        Activity host = Screens.caller();
        SettingsGeneralFragment.actionActivity(host);
        Activity general = open(Screens.next(host), SettingsGeneralFragment.class);
        Screens.tap(general, R.id.layout_storage);
        Activity storage = open(Screens.next(general), AppStorageFragment.class);
        Screens.tap(storage, R.id.layout_offline_cache_manage);
        Activity caches = open(Screens.next(storage), OfflineCacheManageFragment.class);

        RecyclerView list = caches.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(Screens.seen(caches, "app-one"));

        // Edit, then a tap on a row selects it for Delete
        assertTrue(shadowOf(caches).clickMenuItem(R.id.menu_edit));
        // In edit mode, a tap on the first row checks its box and enables Delete.
        Screens.tap(caches.getWindow().getDecorView(), list.getChildAt(0));
        assertTrue(((android.widget.CheckBox) list.getChildAt(0).findViewById(R.id.check_box)).isChecked());
        assertTrue(caches.findViewById(R.id.tv_delete).isEnabled());
    }

    @Test
    public void diagnosisStoresLogCollectionAndUploadCountsTheNote() throws Exception {
        Activity host = Screens.caller();
        SettingsGeneralFragment.actionActivity(host);
        Activity general = open(Screens.next(host), SettingsGeneralFragment.class);
        Screens.tap(general, R.id.layout_problem_diagnosis);
        Activity diagnosis = open(Screens.next(general), ProblemDiagnosisFragment.class);
        SwitchCompat collect = diagnosis.findViewById(R.id.switch_collect_logs);
        // Turning the switch off stores false under open_log_collections and shows the hint below
        // the switch.
        collect.setChecked(false);
        assertTrue(!UserSettingCache.mmkv.decodeBool("open_log_collections"));
        assertEquals(android.view.View.VISIBLE, diagnosis.findViewById(R.id.tv_collect_switch_hint).getVisibility());
        // the switch, its hint and the upload row say what they are; the row is a tap's height, not the rest of the screen
        assertTrue(Screens.seen(diagnosis, diagnosis.getString(R.string.problem_diagnosis_collect_logs)));
        assertTrue(Screens.seen(diagnosis, diagnosis.getString(R.string.problem_diagnosis_collect_off_hint)));
        assertTrue(Screens.seen(diagnosis, diagnosis.getString(R.string.problem_diagnosis_log_upload)));
        float dp = diagnosis.getResources().getDisplayMetrics().density;
        int row = diagnosis.findViewById(R.id.layout_upload_log).getHeight();
        // The row must be between 48 and 96 dp tall; at a density of 2 that means 96 to 192
        // pixels.
        assertTrue("upload row " + row + "px", row >= 48 * dp && row <= 96 * dp);

        Screens.tap(diagnosis, R.id.layout_upload_log);
        Activity upload = open(Screens.next(diagnosis), ProblemLogUploadFragment.class);
        ((EditText) upload.findViewById(R.id.editTextTextMultiLine)).setText("crash");
        String limit = ((TextView) upload.findViewById(R.id.tv_text_limit)).getText().toString();
        // The typed note crash has five characters, so the counter text starts with 5.
        assertTrue(limit, limit.startsWith("5"));

        // A log file is written at the path the upload reads, with storage permissions granted, so
        // the attachment has content to send.
        File log = new File(Controller.OUT_PATH_LOG);
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "collected log\n".getBytes(StandardCharsets.UTF_8));
        shadowOf(rig.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.tap(upload.getWindow().getDecorView(), "Upload log");

        RecordedRequest sent = rig.sent("/logUpload/uploadAppLog");
        assertEquals("crash", sent.params.get("content"));
        assertEquals("android", sent.params.get("platform"));
        // The multipart attachment must carry the log's file name and be non-empty.
        assertEquals(log.getName(), sent.part("attachment").fileName);
        assertTrue(sent.toString(), sent.part("attachment").size > 0);
    }

    /** Starts the FragmentLaunch the row asked for and checks it hosts the expected screen. */
    private Activity open(Activity activity, Class<? extends Fragment> fragment) throws InterruptedException {
        // The row must have launched a host whose fragment-name extra names the expected fragment
        // class.
        assertEquals(fragment.getName(), activity.getIntent().getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        // The wait ends once any fragment is attached, and the same activity is then returned for
        // chaining.
        Screens.idleUntil(() -> ((FragmentActivity) activity).getSupportFragmentManager().getFragments().size() > 0);
        return activity;
    }
}
