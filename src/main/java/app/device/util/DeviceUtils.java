package app.device.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Pieces of DeviceInfo's report. The package info looked up for one report is kept until
 * finish() ends that report.
 */
public final class DeviceUtils {
    private static final String PREFS = "app_device_info";
    private static final String KEY_FULL_INFO = "full_info";

    private static PackageInfo packageInfo;

    /**
     * The app's version name, or "" when it can't be read.
     */
    public static String getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * A missing id gives ""; commas are dropped so the id can't shift the report's fields.
     */
    public static String convertDeviceId(String deviceId) {
        return deviceId == null ? "" : deviceId.replace(",", "").trim();
    }

    /**
     * The country of the system locale.
     */
    public static String getRegion(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale == null ? Locale.getDefault().getCountry() : locale.getCountry();
    }

    /**
     * Whether the report may carry the OS, language, model and display; on unless the app has
     * switched it off in its preferences.
     */
    public static boolean isFullInfoEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_FULL_INFO, true);
    }

    /**
     * The screen size in pixels, "widthxheight".
     */
    public static String getExtraInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static void finish() {
        packageInfo = null;
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (packageInfo == null) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return packageInfo;
    }
}
