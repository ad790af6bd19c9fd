/*
 * Keeps process-wide device, display, build and server settings in static fields that init fills
 * once, and init also turns logging on or off by build type. Later callers read these cached
 * values to build device identifiers and the User-Agent from Build fields, the serial and the
 * IMEI, and to build request URLs from serverBase. Until init runs, density and the display sizes
 * are zero and serverBase is null, so dpToPixel, getDisplayWidth/Height and getUrl depend on it
 * having run first. setServerBase can replace the base at runtime and re-initializes the network
 * preferences with the new value.
 */
package com.taltevo.android.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserSettingCache;
import com.taltevo.android.app.mmkv.UserSystemInfoMMKV;
import com.taltevo.android.cache.CacheUtil;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.DeveloperCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.VolleyTrigger;
import com.taltevo.android.volley.vendor.tools.NetworkSdkPreferences;
import com.taltevo.rest.common.ActivityListStyleFlag;
import com.taltevo.rest.user.SystemInfoResponse;
import com.taltevo.rest.version.VersionDTO;

import java.lang.reflect.Method;

@SuppressLint("HardwareIds")
public final class StaticUtils {

    public static final int DELAY_INIT_TIME = 150;

    /**
     * Set to true only inside init, and only when the build type is "debug" in any letter case;
     * otherwise it stays false.
     */
    private static boolean debuggable;
    public static byte authPopupConfig;
    private static int trackPid;
    /**
     * Cached IMEI, filled lazily by getIMEI; null is normalized to an empty string.
     */
    private static String imei;
    private static String imsi;
    private static String serialNumber;
    private static String macAddress;

    /**
     * Copied from the default display's metrics in init and never refreshed afterwards; zero until
     * init runs.
     */
    private static float density;
    private static int displayWidth;
    private static int displayHeight;

    /**
     * Default list style, replaced by setActivityDefaultListStyle only when it is given a non-null
     * value.
     */
    private static byte activityListStyle = ActivityListStyleFlag.ZUOLIN_COMMON.getCode();
    /**
     * Base URL used by getUrl; init picks it by build type, and on non-release builds
     * DeveloperCache may then override it.
     */
    private static String serverBase;
    // 微信appid
    private static String wechatAppId;

    public static void init(final Context ctx) {

        // All reads in this block share one catch, so a failure at any step skips the remaining
        // reads and leaves their fields at their defaults; the display and logging setup below
        // still runs.
        try {
            if (TaltevoApp.getBaseConfig().getBuildType() != null
                    && TaltevoApp.getBaseConfig().getBuildType().equalsIgnoreCase("debug")) {
                debuggable = true;
            }
            // SystemProperties is hidden API, so it is reached by reflection; get(key, default)
            // returns "unknown" when ro.serialno is unset.
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getMethod("get", new Class[]{String.class, String.class});
            serialNumber = (String) getMethod.invoke(classType, new Object[]{"ro.serialno", "unknown"});
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            macAddress = wifi.getConnectionInfo().getMacAddress();
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            trackPid = appInfo.metaData.getInt("TALTEVO_PID");
            wechatAppId = appInfo.metaData.getString("APP_ID_WECHAT");

            // Primes the IMEI cache so that later getIMEI calls can return it without querying
            // TelephonyManager again.
            imei = getIMEI();
        } catch (Exception e2) {
            e2.printStackTrace();
        }// catch

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        displayWidth = dm.widthPixels;
        displayHeight = dm.heightPixels;

        serverBase = getDefaultServerBase();
        // Release builds always keep the default for their build type; other builds pass the
        // default to DeveloperCache, which can supply a saved override.
        if (!isReleasePackage()) {
            serverBase = DeveloperCache.getServerBase(serverBase);
        }

        if (isDebuggable()) {
            ELog.setLoggable(true);                 // 是否需要输出log
            ELog.setNetworkLoggable(true);          // 是否需要输出网络请求log
            ELog.setDebugInfoLoggable(true);        // 是否需要输出调试信息
            ELog.setPushServerLoggable(false);      // 是否需要输出推送信息
            ELog.setWebSocketLoggable(false);

            ELog.setWriteLogToSDCard(true);         // 是否需要写入log文件

            VolleyTrigger.setCheckoutLogToSDCard(true);
        } else {
            ELog.setLoggable(false);                 // 是否需要输出log
            ELog.setNetworkLoggable(false);          // 是否需要输出网络请求log
            ELog.setDebugInfoLoggable(false);        // 是否需要输出调试信息
            ELog.setPushServerLoggable(false);      // 是否需要输出推送信息
            ELog.setWebSocketLoggable(false);
            // In non-debug builds, writing log files follows the user's "open_log_collections"
            // setting instead of being forced on.
            ELog.setWriteLogToSDCard(UserSettingCache.mmkv.decodeBool("open_log_collections"));   // 是否需要写入log文件

            VolleyTrigger.setCheckoutLogToSDCard(UserSettingCache.mmkv.decodeBool("open_log_collections"));
        }
    }

    /**
     * Reads the cached system info and returns 0 when nothing is cached or the payment platform is
     * unset.
     */
    public static long currentPaymentPlatform() {
        SystemInfoResponse systemInfoResponse = UserSystemInfoMMKV.getUserSystemInfo();
        if (systemInfoResponse != null && systemInfoResponse.getPaymentPlatform() != null) {
            return systemInfoResponse.getPaymentPlatform();
        }
        return 0;
    }

    /**
     * Rounds to the nearest pixel, for example 10 dp at density 2.75 gives 27.5, which rounds to
     * 28.
     */
    public static int dpToPixel(int dp) {
        return Math.round(dp * density);
    }

    /**
     * Namespace 0 returns the last 128 characters of the device info; any other namespace gets the
     * prefix "ns:<id>:" plus the last 110 characters. For namespace 12 the prefix "ns:12:" has 6
     * characters, so the ID is at most 116 long.
     */
    public static String getDeviceID(Context ctx) {
        int namespaceId = TaltevoApp.getBaseConfig().getNamespace();
        if (namespaceId == 0) {
            return getTruncatedDeviceInfo128(ctx);
        } else {
            return "ns:" + namespaceId + ":" + getTruncatedDeviceInfo110(ctx);
        }
    }

    /**
     * Keeps the tail of the string: for a 150-character string this is substring(22, 150). Shorter
     * strings are returned unchanged.
     */
    private static String getTruncatedDeviceInfo128(Context ctx) {
        String deviceId = buildDeviceInfo(ctx).toString();
        int length = deviceId.length();
        // 取后128位
        if (length > 128) {
            deviceId = deviceId.substring(length - 128, length);
        }
        return deviceId;
    }

    private static String getTruncatedDeviceInfo110(Context ctx) {
        String deviceId = buildDeviceInfo(ctx).toString();
        int length = deviceId.length();
        // 取后110位
        if (length > 110) {
            deviceId = deviceId.substring(length - 110, length);
        }
        return deviceId;
    }

    /**
     * Builds "manufacturer:…,brand:…,model:…,serial:…,deviceId:…"; both device ID variants
     * truncate this same string.
     */
    private static StringBuilder buildDeviceInfo(Context ctx) {
        StringBuilder sb = new StringBuilder();
        sb.append("manufacturer:").append(Build.MANUFACTURER);
        sb.append(",brand:").append(Build.BRAND);
        sb.append(",model:").append(Build.MODEL);

        // On Android O and later, Build.getSerial is used only when phone permission is granted.
        // Any exception appends "unknown" after the "serial:" label, which has already been
        // written.
        try {
            // 适配安卓O
            sb.append(",serial:");
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if(PermissionUtils.hasPermissionForPhone(ctx)) {
                    sb.append(Build.getSerial());
                } else {
                    sb.append(Build.SERIAL);
                }
            } else {
                sb.append(Build.SERIAL);
            }
        } catch (Exception e) {
            sb.append("unknown");
        }

        // Only a SecurityException is caught here, because getIMEI already catches exceptions
        // thrown by TelephonyManager.
        try {
            sb.append(",deviceId:").append(getIMEI());
        } catch (SecurityException e) {
            sb.append("unknown");
        }
        ELog.d("originalDeviceId", sb.toString());
        return sb;
    }

    /**
     * Queries TelephonyManager only while the cache is empty; if that throws, the value falls back
     * to getDeviceId instead.
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI() {
        if (Utils.isNullString(imei)) {// 内存中没有
            try {
                TelephonyManager tm = (TelephonyManager) ModuleApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);// 取出IMEI
                imei = tm.getDeviceId();
            } catch (Exception e) {
                imei = StaticUtils.getDeviceId(ModuleApplication.getContext());
                e.printStackTrace();
            }
        }
        // Null is turned into an empty string so that callers such as getUserAgent can call trim
        // on the result.
        if (imei == null) {
            imei = "";
        }
        ELog.d("imei", "imei: " + imei);
        return imei;
    }

    @SuppressLint("MissingPermission")
    public static String getImsi() {
        if (Utils.isNullString(imsi)) {// 内存中没有
            try {
                TelephonyManager tm = (TelephonyManager) ModuleApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);// 取出IMSI
                imsi = tm.getSubscriberId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (imsi == null) {
            imsi = "";
        }
        return imsi;
    }

    public static int getDisplayWidth() {
        return displayWidth;
    }

    public static int getDisplayHeight() {
        return displayHeight;
    }

    public static String getGitRevision() {
        return TaltevoApp.getBaseConfig().getGitRevision();
    }

    public static int getMajor() {
        return TaltevoApp.getBaseConfig().getMajor();
    }

    public static int getMinor() {
        return TaltevoApp.getBaseConfig().getMinor();
    }

    public static String getPackageName() {
        return TaltevoApp.getBaseConfig().getApplicationId();
    }


    /**
     * Build type "debug" selects the test server and "beta" selects the beta server; "release" and
     * any other value select the core server. Matching ignores case.
     */
    public static String getDefaultServerBase() {
        if (TaltevoApp.getBaseConfig().getBuildType().equalsIgnoreCase("debug")) {
            return TaltevoApp.getBaseConfig().getTestServer();
        } else if (TaltevoApp.getBaseConfig().getBuildType().equalsIgnoreCase("beta")) {
            return TaltevoApp.getBaseConfig().getBetaServer();
        } else if (TaltevoApp.getBaseConfig().getBuildType().equalsIgnoreCase("release")) {
            return TaltevoApp.getBaseConfig().getCoreServer();
        } else {
            // 默认正式服
            return TaltevoApp.getBaseConfig().getCoreServer();
        }
    }

    /**
     * Uses the same build-type mapping as getDefaultServerBase, but returns the payment servers.
     */
    public static String getPayServerBase() {
        if (TaltevoApp.getBaseConfig().getBuildType().equalsIgnoreCase("debug")) {
            return TaltevoApp.getBaseConfig().getZlPayTest();
        } else if (TaltevoApp.getBaseConfig().getBuildType().equalsIgnoreCase("beta")) {
            return TaltevoApp.getBaseConfig().getZlPayBeta();
        } else if (TaltevoApp.getBaseConfig().getBuildType().equalsIgnoreCase("release")) {
            return TaltevoApp.getBaseConfig().getZlPay();
        } else {
            // 默认正式服
            return TaltevoApp.getBaseConfig().getZlPay();
        }
    }

    public static int getRevision() {
        return TaltevoApp.getBaseConfig().getRevision();
    }

    public static int getTrackPid() {
        return trackPid;
    }

    public static String getSerailID() {
        return serialNumber;
    }

    public static String getMacAddress() {
        return macAddress;
    }

    public static String getAppIdWechat() {
        return wechatAppId;
    }

    // 获取core级别的URL
    public static String getUrl(String location) {
        // Joins the base and the location with exactly one slash: base "a/b" with "/c", and base
        // "a/b/" with "c", both give "a/b/c".
        StringBuilder sb = new StringBuilder(serverBase);
        if (!serverBase.endsWith("/")) {
            sb.append("/");
        }
        if (location.startsWith("/")) {
            sb.append(location.substring(1));
        } else {
            sb.append(location);
        }
        return sb.toString();
    }

    public static String getServerBase() {
        return serverBase;
    }

    public static byte getActivityDefaultListStyle() {
        return activityListStyle;
    }

    /**
     * A null value is ignored and the previous style is kept.
     */
    public static void setActivityDefaultListStyle(Byte activityListSt) {
        if (activityListSt != null) {
            activityListStyle = activityListSt;
        }
    }

    /**
     * 获取User-Agent
     */
    public static String getUserAgent() {
        // Produces "realm/major.minor.revision ns/<namespace> <networkType>/<imei> env/taltevo".
        StringBuffer sb = new StringBuffer();
        // Each part is trimmed so that whitespace from config, the network type or the IMEI cannot
        // shift the space-separated fields.
        sb.append(TaltevoApp.getBaseConfig().getRealm().trim());// realm
        sb.append('/');
        sb.append(StaticUtils.getVersion().trim());// version
        sb.append(" ns/").append(TaltevoApp.getBaseConfig().getNamespace());
        sb.append(' ');
        sb.append(new NetHelper(ModuleApplication.getContext()).getCurrentNetworkType().trim());// NetworkType
        sb.append('/');
        sb.append(StaticUtils.getIMEI().trim());// deviceId


        sb.append(" env/taltevo");// env
        return sb.toString();
    }

    public static String getVersion() {
        // For example, major 3, minor 12 and revision 0 give "3.12.0".
        return getMajor() + "." + getMinor() + "." + getRevision();
    }

    public static int getVersionCode() {
        return TaltevoApp.getBaseConfig().getVersionCode();
    }

    public static String getVersionName() {
        return TaltevoApp.getBaseConfig().getVersionName();
    }

    /**
     * 是否有新版本
     */
    public static boolean hasUpgradle(VersionDTO dto) {
        // Compares major, then minor, then revision, and the first part that differs decides.
        // Against an installed 3.12.5, version 3.13.0 gives true, 3.11.9 gives false, and 3.12.5
        // gives false.
        if (dto == null) {
            return false;
        }
        if (dto.getMajor() != getMajor()) {
            return dto.getMajor() > getMajor();
        }
        if (dto.getMinor() != getMinor()) {
            return dto.getMinor() > getMinor();
        }
        if (dto.getRevision() > getRevision()) {
            return true;
        }
        return false;
    }

    public static boolean isDebuggable() {
        return debuggable;
    }


    public static boolean isReleasePackage() {
        String buildType = TaltevoApp.getBaseConfig().getBuildType();
        // A null build type counts as not release.
        if (buildType != null && buildType.equalsIgnoreCase("release")){
            return true;
        }
        return false;
    }

    /**
     * 获取设备的ANDROID_ID
     */
    public static String getDeviceId(Context ctx) {
        return Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setServerBase(String base) {
        // Only a base that differs from the current one is saved through DeveloperCache. The field
        // is still assigned and the network preferences are re-initialized with the prefix and
        // cache directory on every call.
        if (!base.equals(serverBase)) {
            DeveloperCache.saveServerBase(base);
        }
        serverBase = base;

        NetworkSdkPreferences.initialize(ModuleApplication.getContext(), serverBase, TaltevoApp.getBaseConfig().getPrefix(),
                CacheUtil.generateCacheDir(ModuleApplication.getContext()));
    }
}
