package com.taltevo.android.vendor.modual.park;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.UserInfo;
import com.taltevo.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * The backend stand-in the app is pointed at, a user's info and current community as the start
 * leaves them, and the waits for the answers (shared test setup).
 */
final class Backend {

    private Backend() {
    }

    static StubServer start() throws Exception {
        StubServer server = StubServer.start();
        StaticUtils.setServerBase(server.getBaseUrl());
        TaltevoApp.initializeVolley();
        CommunityModel community = new CommunityModel();
        community.setId(1L);
        community.setName("Garden");
        CommunityHelper.setCurrent(community, false);
        UserInfoCache.saveUserInfo(GsonHelper.fromJson("{\"id\":5,\"nickName\":\"Ann\"}", UserInfo.class));
        return server;
    }

    /** Runs the main looper until the condition holds (answers come back on it). */
    static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** The screen the app started last, built from its intent. */
    static <T extends Activity> T started(Class<T> type) {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
