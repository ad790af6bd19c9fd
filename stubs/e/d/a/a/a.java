package e.d.a.a;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for OPPO HeyTap push (com.heytap.msp:push, not served), kept under its minified name
 * e.d.a.a.a = com.heytap.msp.push.HeytapPushManager, whose members keep their minified names
 * (deps.md 3I). No HeyTap push service is on this device: isSupportPush (e) answers false, so the
 * app registers nothing; the other calls are taken and do nothing.
 */
public class a {

    private static e.d.a.a.b.a pushCallback;

    private a() {
    }

    /** init(context, debug). */
    public static void a(Context context, boolean needLog) {
    }

    /** isSupportPush: no HeyTap push service here. */
    public static boolean e() {
        return false;
    }

    /** register(context, appKey, appSecret, callback): the callback is kept; no service answers it. */
    public static void a(Context context, String appKey, String appSecret, e.d.a.a.b.a callback) {
        pushCallback = callback;
    }

    /** setAppKeySecret. */
    public static void a(String appKey, String appSecret) {
    }

    /** The SDK's version: this stand-in is none. */
    public static String d() {
        return "";
    }

    /** getPushStatus: answered through the callback by the service, which is absent. */
    public static void a() {
    }

    /** getRegister: answered through the callback by the service, which is absent. */
    public static void c() {
    }

    /** unRegister. */
    public static void h() {
    }

    /** setPushTime(weekDays, startHour, startMin, endHour, endMin). */
    public static void a(List<Integer> weekDays, int startHour, int startMin, int endHour, int endMin) {
    }

    /** pausePush. */
    public static void f() {
    }

    /** resumePush. */
    public static void g() {
    }

    /** The push service's version: none is installed. */
    public static String b() {
        return "";
    }

    /** setPushCallback. */
    public static void a(e.d.a.a.b.a callback) {
        pushCallback = callback;
    }
}
