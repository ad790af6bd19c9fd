/*
 * Drives each push receiver's registration callback directly with a Gson-built SDK message. It
 * then reads back the identity that PushPreferences stores, which is a provider prefix plus the
 * id. The widget tests create a widget through the shadow AppWidgetManager. They then start the
 * refresh broadcast or service with that widget's id. The last test opens the ads-preload route
 * and runs the service it starts, counting the requests the stub server records.
 */
package com.taltevo.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.taltevo.android.ads.AdsPreloadService;
import com.taltevo.android.appwidget.RefreshWidgetBroadcast;
import com.taltevo.android.appwidget.RefreshWidgetService;
import com.taltevo.android.appwidget.ZlWidgetProvider;
import com.taltevo.android.push.flyme.FlymePushMessageReceiver;
import com.taltevo.android.push.getui.ZlGTIntentService;
import com.taltevo.android.push.mipush.MiPushMessageReceiver;
import com.taltevo.android.router.Router;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.utils.ACache;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push receivers as their SDKs call them (the SDKs are stand-ins that deliver nothing), and the
 * widget and ads services started as their callers start them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndWidgetTest {
    private Application app;
    @Rule
    public final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        // Taken from Robolectric's runtime; the receivers and services below are invoked against
        // it.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void miPushKeepsItsRegistrationId() {
        MiPushCommandMessage message = new Gson().fromJson(
                "{\"command\":\"register\",\"commandArguments\":[\"r1\"],\"resultCode\":0}", MiPushCommandMessage.class);
        // The id stored is the first of commandArguments, with "xiaomi:" in front of it.
        new MiPushMessageReceiver().onReceiveRegisterResult(app, message);
        assertEquals("xiaomi:r1", PushPreferences.getPushIdentify());
    }

    /** The harmless mistake: a Flyme status without a push id changes nothing. */
    @Test
    public void flymeKeepsItsPushIdButNotAnEmptyOne() {
        // A status whose pushId is empty must leave the identity null or empty; the assertion
        // message shows whatever was stored.
        new FlymePushMessageReceiver().onRegisterStatus(app, new Gson().fromJson("{\"pushId\":\"\"}", RegisterStatus.class));
        String none = PushPreferences.getPushIdentify();
        assertTrue(none, none == null || none.isEmpty());
        new FlymePushMessageReceiver().onRegisterStatus(app, new Gson().fromJson("{\"pushId\":\"m1\"}", RegisterStatus.class));
        assertEquals("meizu:m1", PushPreferences.getPushIdentify());
    }

    @Test
    public void getuiKeepsItsClientId() {
        // The service is created first so that onReceiveClientId runs on a service that has been
        // through onCreate.
        Robolectric.buildService(ZlGTIntentService.class).create().get().onReceiveClientId(app, "c1");
        assertEquals("getui:c1", PushPreferences.getPushIdentify());
    }

    @Test
    public void widgetBroadcastCachesTheShortcuts() throws Exception {
        // The stub answers the shortcuts path with two entries, and the cached string must contain
        // both entry names.
        screens.server.setResponseJson("/shortcutN3DTouch/getAvailableShortcutN3DTouches", "{\"shortcutN3DTouchesDTOs\":["
                + "{\"id\":1,\"entryName\":\"Doors\",\"router\":\"zl://a/1\"},{\"id\":2,\"entryName\":\"Bills\",\"router\":\"zl://a/2\"}]}");
        // createWidget binds a widget to ZlWidgetProvider with the given layout and returns its
        // id, which the broadcast carries as EXTRA_APPWIDGET_ID.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ZlWidgetProvider.class,
                com.taltevo.android.R.layout.layout_appwidget);
        app.sendBroadcast(new Intent(app, RefreshWidgetBroadcast.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // The cache entry is written after the server answers, so the test waits until the
        // "AppWidget" key appears before reading it.
        Screens.idleUntil(() -> ACache.get(app).getAsString("AppWidget") != null);
        String cached = ACache.get(app).getAsString("AppWidget");
        assertNotNull(cached);
        assertTrue(cached, cached.contains("Doors") && cached.contains("Bills"));
    }

    @Test
    public void widgetServiceShowsTheWidgetLayout() {
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ZlWidgetProvider.class,
                com.taltevo.android.R.layout.layout_appwidget);
        // startCommand(0, 1) delivers the intent with no flags and start id 1 after onCreate.
        Robolectric.buildService(RefreshWidgetService.class,
                new Intent(app, RefreshWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).create().startCommand(0, 1);
        // A non-null view for the id means the service pushed RemoteViews to that widget.
        assertNotNull(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id));
    }

    @Test
    public void adsPreloadRouteAsksForTheLaunchAd() throws Exception {
        // The route starts a service rather than an activity, so it is read back with
        // getNextStartedService.
        assertTrue(Router.open(app, "zl://internal/ads/preload"));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        // Runs the service's work with the exact intent the route produced.
        Screens.work(AdsPreloadService.class, started);
        // Exactly one request must reach the server; the failure message lists every recorded
        // request.
        assertEquals(screens.server.getRequests().toString(), 1, screens.server.getRequests().size());
        assertTrue(screens.server.getRequests().get(0).path.endsWith("/launchad/getLaunchad"));
    }
}
