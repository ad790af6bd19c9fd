package com.taltevo.android.vendor.modual.workflow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.router.Router;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.stubserver.RecordedRequest;
import com.taltevo.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared setup of the workflow/task and remind/search screen tests: the app pointed at the backend
 * stand-in, screens opened by their route or their callers' intent, the main looper run until a
 * condition holds.
 */
public final class Screens {

    private Screens() {
    }

    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start();
        StaticUtils.setServerBase(server.getBaseUrl());
        TaltevoApp.initializeVolley();
        // Robolectric creates no provider of the manifest by itself; the app's caches need this one.
        Robolectric.setupContentProvider(CacheProvider.class, "com.taltevo.android.kecangroup.phoenix.cacheprovider");
        return server;
    }

    /** Opens {@code route} ("zl://...") as a link does and starts the screen it resolves to. */
    public static <T extends Activity> T openRoute(String route, Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Router.open(app, route);
        return start(shadowOf(app).getNextStartedActivity(), type);
    }

    /** Starts the screen that {@code caller} started last (its callers' actionActivity). */
    public static <T extends Activity> T startNext(Activity caller, Class<T> type) {
        return start(shadowOf(caller).getNextStartedActivity(), type);
    }

    public static <T extends Activity> T start(Intent intent, Class<T> type) {
        assertNotNull(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Activity caller() {
        return Robolectric.setupActivity(Activity.class);
    }

    /** Runs the main looper until {@code condition} holds or 5 s have passed. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets answers still on their way reach this test's screens (not the next test's). */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for a request to {@code path}, running the main looper meanwhile; the last such request. */
    public static RecordedRequest awaitRequest(StubServer server, String path) throws Exception {
        await(() -> !server.getRequests(path).isEmpty());
        List<RecordedRequest> sent = server.getRequests(path);
        assertFalse("no request to " + path, sent.isEmpty());
        return sent.get(sent.size() - 1);
    }
}
