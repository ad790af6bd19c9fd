package com.taltevo.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.user.account.widget.LinkCheckBox;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.vendor.modual.remind.activity.RemindMainActivity;
import com.taltevo.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: TaltevoApplication (the manifest's application) has run; the backend stand-in
 * answers from stubs/com/taltevo/stubserver/start.json (the user, a community, a launchpad layout of
 * a banner and two apps) and the server base points at it through the developer setting. The launcher opens a
 * visitor's home with the licence dialog over it; the logon screen opens by its route, and the user
 * types a phone and a password into LogonActivity and taps its button; the screen the user then sees (the main screen, with the
 * licence dialog over it, as the licence answer says expired) is written to target/start.png, and an app
 * of its Home tab is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenshotTest {

    @Test
    public void startSignsInAndWritesTheScreenTheUserSees() throws Exception {
        StubServer server = StubServer.start();
        server.setResponses(new File("stubs/com/taltevo/stubserver/start.json"));
        StaticUtils.setServerBase(server.getBaseUrl());
        TaltevoApp.initializeVolley();

        // the launcher, and the screens it hands over to: a visitor's home, under the licence dialog that
        // the expired licence answer brings up (no tap passes it); the logon screen opens by its route
        Activity activity = follow(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(activity instanceof MainActivity);

        // the logon screen: the privacy statement is agreed to first (the user allows the phone
        // permission it then asks for), then the phone and password
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LogonActivity logon = (LogonActivity) Screens.route("zl://login/index");
        settle();
        agree();
        View logonRoot = logon.getWindow().getDecorView();
        ((EditText) logon.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) logon.findViewById(R.id.et_password)).setText("secret1");
        ((LinkCheckBox) logon.findViewById(R.id.tv_protocol)).setChecked(true);
        Screens.tap(logonRoot, logon.findViewById(R.id.btn_sign_in));
        Screens.sent(server, "/user/logon");
        settle();

        // signed in, the app starts again at the launcher
        activity = follow(logon);
        assertTrue(activity instanceof MainActivity);
        assertTrue(LogonHelper.isLoggedIn());
        Bitmap bitmap = screen(activity);
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
        // the main tabs of the configured combos (launchpad, account) are up
        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.main_tab_bar)).getChildCount());
        // the Home tab's apps lie below the see-through toolbar, seen in the screen under the licence dialog:
        // a tap through the screen's own view opens the app
        assertTrue(Screens.seen(activity, "Reminders"));
        Screens.tap(activity.getWindow().getDecorView(), "Reminders");
        assertEquals(RemindMainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        server.close();
    }

    /** Opens the screens the app started since, one after the other; the last one, or {@code activity} if none. */
    private static Activity follow(Activity activity) throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return activity;
    }

    /** Taps "Agree" on the privacy statement a new user is shown. */
    private static void agree() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing()) {
            View button = ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
            Screens.tap(dialog.getWindow().getDecorView(), button);
            settle();
        }
    }

    /** The screen laid out as on a phone, with the dialog showing over it (dimmed behind, centred). */
    private static Bitmap screen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Screens.layOut(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) {
                dialog = shown;
            }
        }
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            window.measure(View.MeasureSpec.makeMeasureSpec(1080 * 9 / 10, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            canvas.drawColor(Color.argb(153, 0, 0, 0));
            canvas.save();
            canvas.translate((1080 - window.getWidth()) / 2f, (1920 - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    /** Runs the main looper while the screens' background jobs and their requests to the stand-in finish. */
    private static void settle() throws InterruptedException {
        Screens.idleFor(3000);
    }
}
