package com.taltevo.android.vendor.module.aclink;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.router.Router;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.stubserver.RecordedRequest;
import com.taltevo.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared setup of the door-access screen tests: the backend stand-in, and screens opened as the app opens them. */
public final class AclinkScreens {
    public final Application app = RuntimeEnvironment.getApplication();
    public final StubServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    public AclinkScreens() throws IOException {
        server = StubServer.start();
        StaticUtils.setServerBase(server.getBaseUrl());
        TaltevoApp.initializeVolley();
    }

    /** The screen a route opens. */
    public Activity route(String route) {
        Router.open(caller(), route);
        return started();
    }

    /** The screen the last startActivity of the app asked for. */
    public Activity started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        Activity activity = controller.setup().get();
        idle();
        return activity;
    }

    /** A fragment hosted as FragmentLaunch hosts it, by class name. */
    public Fragment fragment(Class<? extends Fragment> type, Bundle args) {
        FragmentActivity host = (FragmentActivity) open(FragmentLaunch.newIntent(app, type.getName(), args));
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("not shown: " + type.getName());
    }

    /** A caller screen for the static actionActivity methods. */
    public Activity caller() {
        return open(new Intent(app, androidx.appcompat.app.AppCompatActivity.class));
    }

    public RecordedRequest sent(String api) throws InterruptedException {
        RecordedRequest request = server.awaitRequest(api, 15000);
        assertNotNull("not sent: " + api, request);
        idle();
        return request;
    }

    /** Lets the main looper and the backend answers run until the condition holds (5 s at most). */
    public void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Lets the backend's answers reach the main thread (one second). */
    public void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** The rows of a list without its header and footer views. */
    public static int rows(android.widget.ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The items of a recycler list, without the load-more footer. */
    public static int items(androidx.recyclerview.widget.RecyclerView list) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void close() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        server.close();
    }
}
