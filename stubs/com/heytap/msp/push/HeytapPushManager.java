package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.List;

/**
 * Stand-in for OPPO HeyTap push (com.heytap.msp:push, not served), under its real name
 * com.heytap.msp.push.HeytapPushManager, with its members' readable names (deps.md 3I). No HeyTap
 * push service is on this device: isSupportPush answers false, so the app registers nothing; the
 * other calls are taken and do nothing.
 */
public class HeytapPushManager {

    private static ICallBackResultService pushCallback;

    private HeytapPushManager() {
    }

    /** init(context, debug). */
    public static void init(Context context, boolean needLog) {
    }

    /** isSupportPush: no HeyTap push service here. */
    public static boolean isSupportPush() {
        return false;
    }

    /** register(context, appKey, appSecret, callback): the callback is kept; no service answers it. */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        pushCallback = callback;
    }

    /** setAppKeySecret. */
    public static void setAppKeySecret(String appKey, String appSecret) {
    }

    /** The SDK's version: this stand-in is none. */
    public static String getSDKVersion() {
        return "";
    }

    /** getPushStatus: answered through the callback by the service, which is absent. */
    public static void getPushStatus() {
    }

    /** getRegister: answered through the callback by the service, which is absent. */
    public static void getRegister() {
    }

    /** unRegister. */
    public static void unRegister() {
    }

    /** setPushTime(weekDays, startHour, startMin, endHour, endMin). */
    public static void setPushTime(List<Integer> weekDays, int startHour, int startMin, int endHour, int endMin) {
    }

    /** pausePush. */
    public static void pausePush() {
    }

    /** resumePush. */
    public static void resumePush() {
    }

    /** The push service's version: none is installed. */
    public static String getPushVersionName() {
        return "";
    }

    /** setPushCallback. */
    public static void setPushCallback(ICallBackResultService callback) {
        pushCallback = callback;
    }
}
