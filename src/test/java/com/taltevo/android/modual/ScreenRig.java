package com.taltevo.android.modual;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.router.Router;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.Closeable;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Shared setup of the screen tests: the backend stand-in, the app pointed at it, screens opened as the app opens them. */
public final class ScreenRig implements Closeable {
    public final Application app = RuntimeEnvironment.getApplication();
    public final StubServer server;

    public ScreenRig() throws IOException {
        server = StubServer.start();
        StaticUtils.setServerBase(server.getBaseUrl());
        TaltevoApp.initializeVolley();
    }

    /** Opens the route through the Router and starts the activity it asked for. */
    public Activity route(String route) {
        Router.open(app, "zl://" + route);
        return start(shadowOf(app).getNextStartedActivity());
    }

    /** A plain activity for the static actionActivity(context, ...) starters that their callers call from a screen. */
    public Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the activity that {@code host} asked for. */
    public Activity next(Activity host) {
        return start(shadowOf(host).getNextStartedActivity());
    }

    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (answers come on Volley's threads), at most 5 s. */
    public void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() {
        server.close();
    }
}
