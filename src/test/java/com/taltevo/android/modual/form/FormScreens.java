package com.taltevo.android.modual.form;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.taltevo.stubserver.StubServer;

import org.robolectric.Robolectric;

import java.util.function.Consumer;

/** Shared steps of the form screen tests: the caller activity, the started intent, waiting for the backend. */
final class FormScreens {

    private FormScreens() {
    }

    /** Lets the caller start its screen, then opens the intent it started. */
    static <T extends Activity> T openStarted(Class<T> screen, Consumer<Activity> launch) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        launch.accept(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Waits for the request, then lets its answer reach the main thread. */
    static void settle(StubServer server, String api) throws InterruptedException {
        server.awaitRequest(api, 15000);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
