package com.taltevo.android.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.router.Router;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.stubserver.RecordedRequest;
import com.taltevo.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Consumer;

/** Shared setup of the part's screen tests: the backend stand-in, and opening a screen as its callers do. */
final class GroupScreens {

    private GroupScreens() {
    }

    static StubServer startServer() throws Exception {
        // Each test is a fresh start of the app, but ChangeNotifier keeps its content observers in a
        // static map, which would still point at an earlier test's resolver
        java.lang.reflect.Field brokers = com.taltevo.android.cache.observer.ChangeNotifier.class.getDeclaredField("brokers");
        brokers.setAccessible(true);
        ((java.util.Map<?, ?>) brokers.get(null)).clear();
        // and JobIntentService keeps each service's enqueuer, with an earlier application's job scheduler
        java.lang.reflect.Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
        StubServer server = StubServer.start();
        StaticUtils.setServerBase(server.getBaseUrl());
        TaltevoApp.initializeVolley();
        return server;
    }

    /** Runs what a caller does (an actionActivity) from a plain activity, then opens the screen it started. */
    static Activity openFrom(Consumer<Activity> caller) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        caller.accept(from);
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Opens a route the way links do, then the screen it started. */
    static Activity route(String url) {
        Router.open(RuntimeEnvironment.getApplication(), url);
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Opens a route from a screen, as a link on a screen does, then the screen it started. */
    static Activity routeFrom(String url) {
        return openFrom(a -> Router.open(a, url));
    }

    /** The signed-in user 5 (Ann). */
    static void signIn() {
        com.taltevo.android.app.mmkv.UserInfoCache.saveUserInfo(com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson(
                "{\"id\":5,\"nickName\":\"Ann\"}", com.taltevo.rest.user.UserInfo.class));
        com.taltevo.android.app.mmkv.UserInfoCache.saveLogonState(3);
    }

    /** A notice from the sender to the signed-in user 5 reaches the message app, as the message client hands it on. */
    static void noticeArrives(long senderUid, String subject, String body) {
        noticeArrives("user", 5L, senderUid, subject, body);
    }

    /** A notice from the sender to the channel (user 5, or a group) reaches the message app. */
    static void noticeArrives(String channelType, long channelToken, long senderUid, String subject, String body) {
        TaltevoApp.getUserMessageApp().getMessageSessionManager().setUid(5L);
        com.taltevo.message.rest.messaging.MessageDTO message = com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson(
                "{\"appId\":1,\"metaAppId\":1,\"bodyType\":\"TEXT\",\"meta\":{}}", com.taltevo.message.rest.messaging.MessageDTO.class);
        message.setChannels(java.util.Collections.singletonList(
                new com.taltevo.message.rest.messaging.MessageChannel(channelType, String.valueOf(channelToken))));
        message.setSenderUid(senderUid);
        message.setBody(body);
        message.getMeta().put("message-subject", subject);
        message.setCreateTime(System.currentTimeMillis());
        TaltevoApp.getUserMessageApp().onHandleRealTimeMessage(message);
    }

    /** The fragment of the type the screen hosts, at any depth; null if none. */
    static <T extends androidx.fragment.app.Fragment> T fragment(Activity activity, Class<T> type) {
        return fragment(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), type);
    }

    private static <T extends androidx.fragment.app.Fragment> T fragment(androidx.fragment.app.FragmentManager manager, Class<T> type) {
        for (androidx.fragment.app.Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the request to the API path and lets its answer reach the screen. */
    static RecordedRequest sent(StubServer server, String path) throws InterruptedException {
        RecordedRequest request = server.awaitRequest(path, 15000);
        idle();
        return request;
    }

    static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lays the screen out as on a phone and tells whether a text view shows the text. */
    static boolean shows(Activity activity, String text) {
        android.view.View root = activity.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return find(root, text);
    }

    private static boolean find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (find(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
