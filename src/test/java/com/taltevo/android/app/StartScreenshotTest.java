package com.taltevo.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: TaltevoApplication (the manifest's application) has run; the server base is
 * pointed at the backend stand-in through the developer setting, the launcher opens, and the screen
 * the user sees first is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenshotTest {

    @Test
    public void startWritesTheFirstScreen() throws Exception {
        StubServer server = StubServer.start();
        StaticUtils.setServerBase(server.getBaseUrl());
        // A fresh install (no logon) asks the backend for the default community, then the system info.
        server.setResponseJson("/community/findDefaultCommunity", "{\"id\":1,\"name\":\"Park One\",\"communityType\":1}");
        TaltevoApp.initializeVolley();

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The launcher may hand over to another screen (the logon) at once: that one is shown.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }

        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.close();
        assertTrue(png.length() > 0);
        // the main tabs of the configured combos (launchpad, account) are up
        assertEquals(2, ((android.view.ViewGroup) root.findViewById(com.taltevo.android.R.id.main_tab_bar)).getChildCount());
    }

    /** Runs the main looper while the launcher's background job and its requests to the stand-in finish. */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
