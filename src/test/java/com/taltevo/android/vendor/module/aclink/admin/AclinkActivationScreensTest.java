/*
 * Robolectric tests for the activation screens. Each screen is opened through its actionActivity
 * from a shared caller and then taken from Screens.next. For the whole test the instance is
 * subscribed on the default EventBus, so any ActiveResultEvent a screen posts collects in results.
 * setUp ensures the app has started before registering, and tearDown unregisters so the instance
 * does not stay subscribed into later tests.
 */
package com.taltevo.android.vendor.module.aclink.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.AclinkActiveSuccessActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.event.ActiveResultEvent;
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.AclinkCaptureActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.ConfigCodeActivity;
import com.taltevo.android.vendor.module.aclink.admin.active.moredian.QRActiveSuccessActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Activation screens opened by the intents their callers build: the configuration code, and the
 * success pages of the QR and Bluetooth activations.
 */
@RunWith(RobolectricTestRunner.class)
public class AclinkActivationScreensTest {

    @Rule
    public final Screens screens = new Screens();
    /**
     * Events in the order they are delivered; the Bluetooth test reads the first one.
     */
    private final List<ActiveResultEvent> results = new ArrayList<>();
    /**
     * One caller per test instance, created when JUnit constructs the class for each test.
     */
    private final Activity caller = Screens.caller();

    @Before
    public void setUp() {
        AppStart.ensureStarted();
        // Registration needs at least one @Subscribe method on this class; onActiveResult serves.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * With EventBus's default POSTING thread mode, an event posted on the main thread is added
     * here before post returns.
     */
    @Subscribe
    public void onActiveResult(ActiveResultEvent event) {
        results.add(event);
    }

    /**
     * The id must name a TextView, otherwise the cast throws.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Job: a device code scanned as the face door hub scans it opens the configuration code, one character a box. */
    @Test
    public void scannedDeviceCodeShowsTheConfigCodeOneCharacterPerBox() throws Exception {
        // A six-character answer so each box gets one character: box 1 shows "4", box 4 shows "9"
        // and box 6 shows "3".
        screens.server.setResponse("/aclink/thirdPartCustomConfig/getDynamicPwd", "482913");
        AclinkCaptureActivity.actionActivity(caller, false, true, true);
        AclinkCaptureActivity scanner = Screens.next(caller, AclinkCaptureActivity.class);
        // handleDecode is fed a decoded zxing Result directly, with no camera, raw bytes or
        // points.
        scanner.handleDecode(new Result("DEV-7", null, null, BarcodeFormat.QR_CODE), null);
        screens.sent("/aclink/thirdPartCustomConfig/getDynamicPwd");

        ConfigCodeActivity screen = Screens.next(scanner, ConfigCodeActivity.class);

        assertEquals("4", text(screen, R.id.tv_code_1));
        assertEquals("9", text(screen, R.id.tv_code_4));
        assertEquals("3", text(screen, R.id.tv_code_6));
    }

    @Test
    public void blankConfigCodeFillsNoBox() {
        // A code of two spaces leaves box 1 as an empty string.
        ConfigCodeActivity.actionActivity(caller, "  ");

        ConfigCodeActivity screen = Screens.next(caller, ConfigCodeActivity.class);

        assertEquals("", text(screen, R.id.tv_code_1));
    }

    @Test
    public void qrActiveSuccessNamesTheDeviceAndContinueCloses() throws Exception {
        QRActiveSuccessActivity.actionActivity(caller, "Gate A");

        QRActiveSuccessActivity screen = Screens.next(caller, QRActiveSuccessActivity.class);
        // The expected text is the success string resource formatted with the device name.
        assertTrue(Screens.seen(screen, screen.getString(R.string.aclink_300_active_success, "Gate A")));
        Screens.tap(screen, R.id.btn_continue_active);

        assertTrue(screen.isFinishing());
    }

    @Test
    public void bluetoothActiveSuccessContinueClosesTheWholeFlow() throws Exception {
        AclinkActiveSuccessActivity.actionActivity(caller, "Gate B");

        AclinkActiveSuccessActivity screen = Screens.next(caller, AclinkActiveSuccessActivity.class);
        assertTrue(Screens.seen(screen, "Gate B"));
        Screens.tap(screen, R.id.btn_continue_active);

        // Continue must post a successful ActiveResultEvent; get(0) throws if none was posted.
        assertTrue(results.get(0).isSuccess());
        assertTrue(screen.isFinishing());
    }
}
