package app.push;

import android.content.Context;

import com.heytap.mcssdk.e_2;

import java.util.List;

import org.json.JSONObject;

import app.push.callback.PushCallback;

/**
 * Static facade: every call goes to the shared e_2.i() instance, so state such as the callback and
 * the registration lives there, not here.
 */
public class PushManager {

    /**
     * Same as registerWithExtras with null extras.
     */
    public static void register(Context context, String app_id, String app_key, PushCallback callback) {
        PushManager.registerWithExtras(context, app_id, app_key, null, callback);
    }

    public static void registerWithExtras(Context context, String app_id, String app_key, JSONObject extras, PushCallback callback) {
        e_2.i().a(context, app_id, app_key, extras, callback);
    }

    public static void setCallback(PushCallback callback) {
        e_2.i().a(callback);
    }

    public static void setAlias(String alias, String token) {
        e_2.i().a(alias, token);
    }

    /**
     * Same as setQuietPeriodWithExtras with null extras.
     */
    public static void setQuietPeriod(List<Integer> days, int startHour, int startMinute, int endHour, int endMinute) {
        PushManager.setQuietPeriodWithExtras(days, startHour, startMinute, endHour, endMinute, null);
    }

    public static void setQuietPeriodWithExtras(List<Integer> days, int startHour, int startMinute, int endHour, int endMinute, JSONObject extras) {
        e_2.i().a(days, startHour, startMinute, endHour, endMinute, extras);
    }

    /**
     * The *Empty methods pass null extras to their report counterparts.
     */
    public static void reportEmpty() {
        PushManager.report(null);
    }

    public static void report(JSONObject extras) {
        e_2.i().a(extras);
    }

    public static void reportArriveEmpty() {
        PushManager.reportArrive(null);
    }

    public static void reportArrive(JSONObject extras) {
        e_2.i().d(extras);
    }

    public static void reportOpenEmpty() {
        PushManager.reportOpen(null);
    }

    public static void reportOpen(JSONObject extras) {
        e_2.i().b(extras);
    }

    public static void reportClickEmpty() {
        PushManager.reportClick(null);
    }

    public static void reportClick(JSONObject extras) {
        e_2.i().c(extras);
    }


    public static void setEnabled(Context context, boolean isEnabled) {
        e_2.i().a(context, isEnabled);
    }

    public static void stop() {
        e_2.i().g();
    }

    public static boolean isSupported() {
        return e_2.i().c();
    }

    /**
     * The value comes from e_2.i(); no caching happens here.
     */
    public static String getRegId() {
        return e_2.i().h();
    }

    public static String getSdkVersion() {
        return e_2.j();
    }
}
