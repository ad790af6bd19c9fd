package com.taltevo.android.vendor.module.aclink.admin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.taltevo.stubserver.StubServer;

import org.robolectric.Robolectric;

import java.util.function.Consumer;

/** Shared steps of the door-access admin screen tests. */
final class AdminScreens {

    private AdminScreens() {
    }

    /** Lets a caller start the screen as the app does, then opens the intent it started. */
    static <T extends Activity> T open(Class<T> screen, Consumer<Activity> launch) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        launch.accept(caller);
        return Robolectric.buildActivity(screen, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** Waits for the request, then lets its answer reach the main thread. */
    static void settle(StubServer server, String api) throws InterruptedException {
        server.awaitRequest(api, 15000);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
