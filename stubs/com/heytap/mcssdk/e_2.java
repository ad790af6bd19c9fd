package com.heytap.mcssdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

import app.push.callback.PushCallback;

/**
 * Stand-in for OPPO HeyTap mcssdk (not served), kept under its minified name com.heytap.mcssdk.e_2:
 * the PushService singleton behind app.push.PushManager, members under their minified names
 * (deps.md 3I). No HeyTap push service is on this device: isSupported (c()) answers false and there
 * is no registration id; the other calls are taken and do nothing.
 */
public class e_2 {

    private static final e_2 INSTANCE = new e_2();

    private PushCallback pushCallback;

    private e_2() {
    }

    /** getInstance. */
    public static e_2 i() {
        return INSTANCE;
    }

    /** The SDK's version: this stand-in is none. */
    public static String j() {
        return "";
    }

    /** register(context, appKey, appSecret, extras, callback): the callback is kept; no service answers it. */
    public void a(Context context, String appKey, String appSecret, JSONObject extras, PushCallback callback) {
        pushCallback = callback;
    }

    /** setPushCallback. */
    public void a(PushCallback callback) {
        pushCallback = callback;
    }

    /** setAlias(alias, token). */
    public void a(String alias, String token) {
    }

    /** setQuietPeriod(weekDays, startHour, startMinute, endHour, endMinute, extras). */
    public void a(List<Integer> weekDays, int startHour, int startMinute, int endHour, int endMinute, JSONObject extras) {
    }

    /** report. */
    public void a(JSONObject extras) {
    }

    /** reportOpen. */
    public void b(JSONObject extras) {
    }

    /** reportClick. */
    public void c(JSONObject extras) {
    }

    /** reportArrive. */
    public void d(JSONObject extras) {
    }

    /** setEnabled. */
    public void a(Context context, boolean enabled) {
    }

    /** stop. */
    public void g() {
    }

    /** isSupported: no HeyTap push service here. */
    public boolean c() {
        return false;
    }

    /** The registration id: none without the service. */
    public String h() {
        return null;
    }
}
