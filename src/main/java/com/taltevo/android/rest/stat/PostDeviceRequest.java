/*
 * Reports this device's details to the statistics endpoint and, once the result is handled, starts
 * StatisticsIntentService. The static generateCommand builds the command before the request object
 * exists, from the application context, build constants, locale and network state. Every field
 * therefore reflects the moment of construction.
 */
package com.taltevo.android.rest.stat;

import android.content.Context;
import android.os.Build;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.statistics.StatisticsIntentService;
import com.taltevo.android.statistics.StatisticsUtils;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.statistics.event.EventPostDeviceRestResponse;
import com.taltevo.rest.statistics.event.StatPostDeviceCommand;

public class PostDeviceRequest extends RestRequestBase {

    /**
     * The context argument only reaches the base class; generateCommand gathers its values through
     * ModuleApplication.getContext() instead.
     */
    public PostDeviceRequest(Context context){
        super(context, generateCommand());
        setApi("/stat/event/postDevice");
        setResponseClazz(EventPostDeviceRestResponse.class);
    }

    public static StatPostDeviceCommand generateCommand(){
        Context context = ModuleApplication.getContext();
        // Milliseconds since the epoch, captured when the command is built rather than when the
        // request is sent.
        long deviceTime = System.currentTimeMillis();
        String deviceId = StaticUtils.getDeviceID(context);
        String deviceBrand = Build.BRAND;
        String deviceModel = Build.MODEL;
        String access = StatisticsUtils.getCurrentNetworkType().trim();
        String mac = StaticUtils.getMacAddress();
        String imei = StaticUtils.getIMEI();
        String timezome = DateUtils.getTimeZome();
        // Country and language come from the configuration's primary locale, for example "CN" and
        // "zh" for a Chinese locale.
        String country = context.getResources().getConfiguration().locale.getCountry();
        String language = context.getResources().getConfiguration().locale.getLanguage();
        String resolution = DensityUtils.getScreenDensityDisplay(context);
        String imsi = StaticUtils.getImsi();
        // Only the first five digits are kept. In an IMSI these are the three-digit mobile country
        // code and the first two digits of the network code, which identify the carrier. A missing
        // or shorter value is sent as "0".
        if(imsi != null && imsi.length() >= 5){
            imsi = imsi.substring(0, 5);
        }else{
            imsi = "0";
        }
        String osVersion = Build.VERSION.RELEASE;

        StatPostDeviceCommand cmd = new StatPostDeviceCommand();
        cmd.setDeviceTime(deviceTime);
        cmd.setDeviceId(deviceId);
        cmd.setDeviceBrand(deviceBrand);
        cmd.setDeviceModel(deviceModel);
        cmd.setAccess(access);
        cmd.setMc(mac);
        cmd.setImei(imei);
        cmd.setTimezone(timezome);
        cmd.setCountry(country);
        cmd.setLanguage(language);
        cmd.setResolution(resolution);
        cmd.setCarrier(imsi);
        cmd.setOsVersion(osVersion);

        return cmd;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        StatisticsIntentService.startService(getContext(), 1);
    }
}
