/*
 * Builds one comma-separated device description whose first field is "1.0". It gathers the OS
 * release, locale, model, build display, region, device id, version and extra info from the
 * Android context and the DeviceUtils helper. The helper decides whether only region, device id
 * and version are filled in, and its finish() is called before each of the two returns.
 */
package app.device;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 获取设备的信息
 */
public final class DeviceInfo {

    /**
     * 1.0,OSVersion,Language,device model,Display,Region,DeviceId,Version,Extra
     */
    public static String getDeviceInfo(Context mContext) {
        StringBuffer sb = new StringBuffer();
        String osVersion = "";
        String locale = "";
        String model = "";
        String display = "";
        String deviceId = "";
        String ippains = "";
        String result = null;
        sb.append("1.0");
        // 版本
        ippains = app.device.util.DeviceUtils.getVersion(mContext);
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service the method returns null instead of a string, but still calls
        // finish() first.
        if (tm == null) {
            app.device.util.DeviceUtils.finish();
            return null;
        }
        // OSVersion
        osVersion = "Android" + Build.VERSION.RELEASE;
        Configuration configuration = mContext.getResources().getConfiguration();

        // locale
        if (configuration != null && configuration.locale != null) {
            locale = configuration.locale.toString();
        }
        // device model
        model = Build.MODEL;
        display = Build.DISPLAY;
        // deviceid
        try {
            // A SecurityException while reading the device id leaves deviceId as the empty string,
            // so that field is blank but the string is still built.
            deviceId = app.device.util.DeviceUtils.convertDeviceId(tm.getDeviceId());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        String sysRegion = app.device.util.DeviceUtils.getRegion(mContext);

        // without full info only region, device id and version are filled in
        if (!app.device.util.DeviceUtils.isFullInfoEnabled(mContext)) {
            sb.append(",");
            sb.append(",");
            sb.append(",");
            sb.append(",");
            sb.append(",");
            sb.append(sysRegion);
            sb.append(",");
            sb.append(deviceId);
            sb.append(",");
            sb.append(ippains);
            sb.append(",");
        } else {
            sb.append(",");
            sb.append(osVersion);
            sb.append(",");
            sb.append(locale);
            sb.append(",");
            sb.append(model);
            sb.append(",");
            sb.append(display);
            sb.append(",");
            sb.append(sysRegion);
            sb.append(",");
            sb.append(deviceId);
            sb.append(",");
            sb.append(ippains);
            sb.append(",");
            sb.append(app.device.util.DeviceUtils.getExtraInfo(mContext));
        }
        app.device.util.DeviceUtils.finish();
        result = sb.toString();
        return result;
    }
}
