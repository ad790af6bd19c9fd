/*
 * Routes push registration across several vendor channels and Getui. init starts the Getui,
 * Xiaomi, OPPO and Flyme channels, and Huawei is started on its own because it needs an Activity.
 * Vendor receivers report their IDs through savePushIdentify as "vendor:id". The saved value then
 * decides whether isSystemPushEnable reports a system channel as active. Once a Huawei, Xiaomi,
 * OPPO or Meizu ID is stored, every later save is refused.
 */
package com.taltevo.android.push;

import android.app.Activity;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.push.flyme.FlymePushManager;
import com.taltevo.android.push.getui.GtPushManager;
import com.taltevo.android.push.huawei.HuaweiPushUtils;
import com.taltevo.android.push.mipush.MIPushUtils;
import com.taltevo.android.push.oppo.OPushManager;
import com.taltevo.android.services.GetUserInfoService;
import com.taltevo.android.utils.Utils;

import java.util.List;

public class ZlPushManager {

    /**
     * 华为推送注册，需要传入Activity.
     */
    public static void initHuaweiPush(Activity activity){
        // When HuaweiPushUtils reports push as disabled, this call does nothing.
        if(HuaweiPushUtils.isPushEnable()) {
            HuaweiPushUtils.init(ModuleApplication.getApplication(), activity);
            HuaweiPushUtils.connect(activity);
        }
    }


    /**
     * 系统推送未启用时保存推送标识，并获取用户信息
     */
    public static boolean savePushIdentify(String pushIdentify){
        boolean isSuccess = false;
        // Locking on the class makes the check and the save one atomic step for callbacks that
        // arrive together. Example: with "getui:a" stored, "xiaomi:r1" is accepted and replaces
        // it. A later "getui:b" is then refused, and the method returns false.
        synchronized (ZlPushManager.class){
            if(!isSystemPushEnable()) {
                PushPreferences.savePushIdentify(pushIdentify);
                // The service starts only after an accepted save.
                GetUserInfoService.startService(ModuleApplication.getContext());
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    /**
     * 初始化推送
     */
    public static void init(){
        GtPushManager.init();
        MIPushUtils.init();
        OPushManager.init();
        FlymePushManager.init();
    }

    /**
     * 系统推送是否可用
     */
    public static boolean isSystemPushEnable(){
        try {
            String pushIdentify = PushPreferences.getPushIdentify();
            // Only values of the form "vendor:id" can count as a system channel.
            if(pushIdentify.contains(":")) {
                String[] pushArray = pushIdentify.split(":");
                // Example: "oppo:abc" gives ["oppo","abc"] and returns true, while "getui:abc"
                // returns false. "huawei:" splits to a single element, so reading pushArray[1]
                // throws. Any exception is caught below, and the method returns false.
                if ((pushArray[0].equals("huawei") || pushArray[0].equals("xiaomi") || pushArray[0].equals("oppo") || pushArray[0].equals("meizu"))
                        && !Utils.isNullString(pushArray[1])) {
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static void setAliases(List<String> aliases){
        String pushIdentity = PushPreferences.getPushIdentify();
        if(pushIdentity.contains(":")) {
            String[] array = pushIdentity.split(":");
            if (array.length > 0 && array[0] != null && !array[0].equals("huawei") && !array[0].equals("xiaomi") && !array[0].equals("oppo") && !array[0].equals("meizu")) {
                array[0].equals("getui");
            }
        }
    }
}
