package com.heytap.mcssdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

import app.push.callback.PushCallback;

/**
 * Stand-in for OPPO HeyTap mcssdk (not served): com.heytap.mcssdk.PushService, the singleton behind
 * app.push.PushManager, its members named by the facade's use of them (deps.md 3I). No HeyTap push
 * service is on this device: isSupported answers false and there is no registration id; the other
 * calls are taken and do nothing.
 */
public class PushService {

    private static final PushService INSTANCE = new PushService();

    private PushCallback pushCallback;

    private PushService() {
    }

    /** getInstance. */
    public static PushService getInstance() {
        return INSTANCE;
    }

    /** The SDK's version: this stand-in is none. */
    public static String getSDKVersion() {
        return "";
    }

    /** register(context, appKey, appSecret, extras, callback): the callback is kept; no service answers it. */
    public void register(Context context, String appKey, String appSecret, JSONObject extras, PushCallback callback) {
        pushCallback = callback;
    }

    /** setPushCallback. */
    public void setPushCallback(PushCallback callback) {
        pushCallback = callback;
    }

    /** setAlias(alias, token). */
    public void setAlias(String alias, String token) {
    }

    /** setQuietPeriod(weekDays, startHour, startMinute, endHour, endMinute, extras). */
    public void setQuietPeriod(List<Integer> weekDays, int startHour, int startMinute, int endHour, int endMinute, JSONObject extras) {
    }

    /** report. */
    public void report(JSONObject extras) {
    }

    /** reportOpen. */
    public void reportOpen(JSONObject extras) {
    }

    /** reportClick. */
    public void reportClick(JSONObject extras) {
    }

    /** reportArrive. */
    public void reportArrive(JSONObject extras) {
    }

    /** setEnabled. */
    public void setEnabled(Context context, boolean enabled) {
    }

    /** stop. */
    public void stop() {
    }

    /** isSupported: no HeyTap push service here. */
    public boolean isSupported() {
        return false;
    }

    /** The registration id: none without the service. */
    public String getRegisterId() {
        return null;
    }
}
