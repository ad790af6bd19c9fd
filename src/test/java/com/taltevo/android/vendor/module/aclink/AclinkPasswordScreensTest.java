/*
 * Robolectric tests for the screens that show a door password: the success screen after a change,
 * the change screen's code check and submit, and the original-password sheet. The app is started
 * before each test, and each screen is opened through its own static launcher. Where a screen
 * calls the backend, the rule's server is given a JSON reply for the yunding path first. The
 * change-screen tests type into the code field and then run the main looper for 600 ms, so the
 * screen's delayed handling of the input has run before the requests or views are checked.
 */
package com.taltevo.android.vendor.module.aclink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.main.password.ShowOriginalPasswordBottomDialogFragment;
import com.taltevo.android.vendor.module.aclink.main.password.UpdatePasswordActivity;
import com.taltevo.android.vendor.module.aclink.main.password.UpdatePasswordSuccessActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The door-password screens that show a password: the success screen after a change, and the
 * sheet with the original password, one box per character.
 */
@RunWith(RobolectricTestRunner.class)
public class AclinkPasswordScreensTest {

    @Rule
    public final Screens screens = new Screens();

    @Before
    public void setUp() {
        // Runs before every test, so no screen is opened before AppStart.ensureStarted has
        // returned.
        AppStart.ensureStarted();
    }

    @Test
    public void successScreenShowsNewPasswordAndConfirmTellsTheDetailScreen() throws Exception {
        Activity caller = Screens.caller();
        UpdatePasswordSuccessActivity.actionActivity(caller, "482913");
        // Screens.next returns the UpdatePasswordSuccessActivity the caller's launch started, so
        // the new password "482913" reaches it through that launch.
        UpdatePasswordSuccessActivity screen = Screens.next(caller, UpdatePasswordSuccessActivity.class);
        List<Object> posted = new ArrayList<>();
        // observeForever needs no lifecycle owner, and registering before the tap captures
        // whatever the confirm button posts on "update_password".
        LiveEventBus.get("update_password").observeForever(posted::add);

        assertTrue(Screens.seen(screen, "482913"));
        assertTrue(Screens.seen(screen, screen.getString(R.string.button_confirm)));
        Screens.tap(screen, R.id.btn_submit);

        // Only the last posted value is checked, so any value handed to the observer when it
        // registered does not affect the result.
        assertEquals(true, posted.get(posted.size() - 1));
        assertTrue(screen.isFinishing());
    }

    /** The refused part of the code ("34" of "123456") is marked: the bars of slots 2 and 3 turn red. */
    @Test
    public void aRefusedNewPasswordSaysWhyInItsTipAndMarksItsDigits() throws Exception {
        // The check reply has code 0 and backCode "34", the part of the code the screen should
        // mark as refused.
        screens.server.setResponseJson("/aclink/yunding/yunDingCheckCode", "{\"code\":0,\"backCode\":\"34\"}");
        UpdatePasswordActivity.Companion.actionActivity(Screens.caller(), 7L);
        Activity screen = Screens.started();
        AclinkSearchScreensTest.field(screen.getWindow().getDecorView()).setText("123456");
        // Running the looper for 600 ms lets the screen's delayed check of the typed code send its
        // request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        screens.sent("/aclink/yunding/yunDingCheckCode");

        String tip = screen.getString(R.string.aclink_password_update_rejected_tips);
        assertTrue(Screens.idleUntil(() -> Screens.seen(screen, tip)));
        // The otp_view's first child holds the six slots, and each slot's second child is the bar
        // under its digit.
        ViewGroup slots = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.otp_view)).getChildAt(0);
        for (int i = 0; i < 6; i++) {
            View bar = ((ViewGroup) slots.getChildAt(i)).getChildAt(1);
            assertTrue(Screens.visible(screen.getWindow().getDecorView(), bar));
            // The booleans must match: bars other than slots 2 and 3 that turn red also fail the
            // test.
            assertEquals(i == 2 || i == 3, ((ColorDrawable) bar.getBackground()).getColor() == screen.getColor(R.color.red));
        }
    }

    /** Submit starts off: a two-digit code that no check has passed sends no change. */
    @Test
    public void submitSendsNothingBeforeASixDigitCodeHasPassedItsCheck() throws Exception {
        // A success reply is set only so that a request, if one were sent, would get an answer;
        // the test itself checks that none was sent.
        screens.server.setResponseJson("/aclink/yunding/yunDingUpdateCode", "{\"status\":1}");
        UpdatePasswordActivity.Companion.actionActivity(Screens.caller(), 7L);
        Activity screen = Screens.started();
        AclinkSearchScreensTest.field(screen.getWindow().getDecorView()).setText("12");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Screens.tap(screen, R.id.btn_submit);
        // Idling after the tap gives any request the tap would send time to be recorded before the
        // empty check.
        Screens.idle();
        assertTrue(screens.server.getRequests("/aclink/yunding/yunDingUpdateCode").isEmpty());
    }

    @Test
    public void originalPasswordSheetShowsOneBoxPerCharacter() {
        AppCompatActivity host = (AppCompatActivity) Screens.caller();
        ShowOriginalPasswordBottomDialogFragment.newInstance("7305").show(host.getSupportFragmentManager(), "original_password");
        // show() commits asynchronously, so the looper runs before the sheet is looked up by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();

        ShowOriginalPasswordBottomDialogFragment sheet = (ShowOriginalPasswordBottomDialogFragment)
                host.getSupportFragmentManager().findFragmentByTag("original_password");
        LinearLayout boxes = sheet.requireView().findViewById(R.id.original_password_container);
        assertEquals(4, boxes.getChildCount());
        // Index 2 of "7305" is '0', so the third box must show "0".
        assertEquals("0", ((TextView) boxes.getChildAt(2)).getText().toString());
    }
}
