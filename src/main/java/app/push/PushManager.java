/*
 * Exposes push registration, callback, alias, quiet period, enable, stop and event reporting as
 * static methods that pass their arguments unchanged to PushService.getInstance(). Each variant
 * without extras forwards null as the extras argument to its JSONObject-taking counterpart, so
 * only one method per action reaches the service. No checks or state of any kind are kept in this
 * class.
 */
package app.push;

import android.content.Context;

import com.heytap.mcssdk.PushService;

import java.util.List;

import org.json.JSONObject;

import app.push.callback.PushCallback;

/**
 * Static facade: every call goes to the shared PushService.getInstance() instance, so state such as
 * the callback and the registration lives there, not here.
 */
public class PushManager {

    /**
     * Same as registerWithExtras with null extras; the callback is handed over with the
     * registration, and setCallback later passes a different one to the same instance.
     */
    public static void register(Context context, String app_id, String app_key, PushCallback callback) {
        PushManager.registerWithExtras(context, app_id, app_key, null, callback);
    }

    public static void registerWithExtras(Context context, String app_id, String app_key, JSONObject extras, PushCallback callback) {
        PushService.getInstance().register(context, app_id, app_key, extras, callback);
    }

    public static void setCallback(PushCallback callback) {
        PushService.getInstance().setPushCallback(callback);
    }

    public static void setAlias(String alias, String token) {
        PushService.getInstance().setAlias(alias, token);
    }

    /**
     * Days, hours and minutes are passed on without any range checks in this class.
     */
    public static void setQuietPeriod(List<Integer> days, int startHour, int startMinute, int endHour, int endMinute) {
        PushManager.setQuietPeriodWithExtras(days, startHour, startMinute, endHour, endMinute, null);
    }

    public static void setQuietPeriodWithExtras(List<Integer> days, int startHour, int startMinute, int endHour, int endMinute, JSONObject extras) {
        PushService.getInstance().setQuietPeriod(days, startHour, startMinute, endHour, endMinute, extras);
    }

    /**
     * The four *Empty methods are shorthands that send a report of their kind with null extras.
     */
    public static void reportEmpty() {
        PushManager.report(null);
    }

    public static void report(JSONObject extras) {
        PushService.getInstance().report(extras);
    }

    public static void reportArriveEmpty() {
        PushManager.reportArrive(null);
    }

    public static void reportArrive(JSONObject extras) {
        PushService.getInstance().reportArrive(extras);
    }

    public static void reportOpenEmpty() {
        PushManager.reportOpen(null);
    }

    public static void reportOpen(JSONObject extras) {
        PushService.getInstance().reportOpen(extras);
    }

    public static void reportClickEmpty() {
        PushManager.reportClick(null);
    }

    public static void reportClick(JSONObject extras) {
        PushService.getInstance().reportClick(extras);
    }


    public static void setEnabled(Context context, boolean isEnabled) {
        PushService.getInstance().setEnabled(context, isEnabled);
    }

    public static void stop() {
        PushService.getInstance().stop();
    }

    /**
     * Returns whatever the shared instance reports, with no caching here, so repeated calls ask
     * the service again.
     */
    public static boolean isSupported() {
        return PushService.getInstance().isSupported();
    }

    /**
     * The value comes from PushService.getInstance(); no caching happens here.
     */
    public static String getRegId() {
        return PushService.getInstance().getRegisterId();
    }

    /**
     * Unlike the other methods this reads a static method of PushService instead of going through
     * getInstance().
     */
    public static String getSdkVersion() {
        return PushService.getSDKVersion();
    }
}
