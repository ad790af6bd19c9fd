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
        forgetContentObservers();
        server = StubServer.start();
        StaticUtils.setServerBase(server.getBaseUrl());
        TaltevoApp.initializeVolley();
    }

    /** Opens the route through the Router and starts the activity it asked for. */
    public Activity route(String route) {
        Router.open(app, "zl://" + route);
        return start(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Each test is a fresh start of the app, but ChangeNotifier keeps its content observers in a static map,
     * which would still point at the resolver of an earlier test.
     */
    private static void forgetContentObservers() {
        try {
            java.lang.reflect.Field brokers = com.taltevo.android.cache.observer.ChangeNotifier.class.getDeclaredField("brokers");
            brokers.setAccessible(true);
            ((java.util.Map<?, ?>) brokers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for {@code ms} (for answers that change nothing a test can wait on). */
    public void idleFor(long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        idleUntil(() -> System.currentTimeMillis() >= until);
    }

    /** Opens the route from a screen, as the app's links are opened (static route handlers need one). */
    public Activity open(String route) {
        Activity host = host();
        Router.open(host, "zl://" + route);
        return next(host);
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

    /** Runs the main looper until the app has sent a request to {@code path}; its parameters (empty if none came). */
    public java.util.Map<String, String> sent(String path) throws InterruptedException {
        idleUntil(() -> !server.getRequests(path).isEmpty());
        java.util.List<com.taltevo.stubserver.RecordedRequest> requests = server.getRequests(path);
        return requests.isEmpty() ? java.util.Collections.emptyMap() : requests.get(requests.size() - 1).params;
    }

    /** Runs a job service's work with the intent its starter enqueues, on a worker thread as JobIntentService does. */
    public void work(Class<? extends androidx.core.app.JobIntentService> type, Intent intent) throws Exception {
        androidx.core.app.JobIntentService service = Robolectric.buildService(type).create().get();
        java.lang.reflect.Method work = type.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        Thread worker = new Thread(() -> {
            try {
                work.invoke(service, intent);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        idleUntil(() -> !worker.isAlive());
    }

    @Override
    public void close() {
        server.close();
    }
}
