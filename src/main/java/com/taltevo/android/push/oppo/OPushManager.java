/*
 * Static wrapper around HeytapPushManager that uses the module's application context. init must
 * run first: it initialises the SDK, returns early when the device lacks push support, then reads
 * the app key and secret from manifest meta-data and registers with the shared OPushCallBack. Most
 * other methods forward one call to the SDK. Query results such as the registration id or the
 * switch state do not come back as return values; they arrive later on the registered callback.
 */
package com.taltevo.android.push.oppo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.utils.Utils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.List;

public class OPushManager {
    /**
     * The single callback instance passed to register in init, so registration results reach
     * OPushCallBack.
     */
    private static ICallBackResultService pushCallback = new OPushCallBack();

    /**
     * 初始化接口
     */
    public static void init(){
        HeytapPushManager.init(ModuleApplication.getContext(),true);
        if (!HeytapPushManager.isSupportPush()) {
            ELog.e(OPushManager.class.getSimpleName(),"oppo push unsupport!!!");
            return;
        }

        // Both stay null if the package lookup or the meta-data read throws, because the exception
        // is only printed. A missing metaData bundle also lands in the catch, as a null
        // dereference.
        String appKey = null, appSecret = null;
        try {
            ApplicationInfo appInfo = ModuleApplication.getContext().getPackageManager().getApplicationInfo(ModuleApplication.getContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            appKey = appInfo.metaData.getString("oppo_appKey");
            appSecret = appInfo.metaData.getString("oppo_appSecret");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registration needs both values to be non-empty; otherwise init ends without making a
        // registration request.
        if (!Utils.isNullString(appKey) && !Utils.isNullString(appSecret)){
            HeytapPushManager.register(ModuleApplication.getContext(),appKey,appSecret,pushCallback);
        }


    }

    public static void setAppKeySecret(String appkey,String appsecret){
        HeytapPushManager.setAppKeySecret(appkey,appsecret);
    }

    public static String getSDKVersion(){
        return HeytapPushManager.getSDKVersion();
    }

    /**
     * 获取push推送的开关状态
     * 结果在PushCallBack的onGetPushStatus中回调
     */
    public static void getPushState(){
        HeytapPushManager.getPushStatus();
    }

    /**
     * 获取注册Id
     * 结果在PushCallBack的onRegister中回调
     */
    public static void getRegister(){
        HeytapPushManager.getRegister();
    }

    /**
     * 注销注册
     */
    public static void unRegister(){
        HeytapPushManager.unRegister();
    }

    /**
     * 设置不打扰时间段
     */
    public static void setPushTime(List<Integer> week, int startHour, int startMin, int endHour, int endMin){
        HeytapPushManager.setPushTime(week,startHour,startMin,endHour,endMin);
    }

    /**
     * 关闭push推送
     */
    public static void pausePush(){
        HeytapPushManager.pausePush();
    }

    /**
     * 开启push推送
     */
    public static void resumePush(){
        HeytapPushManager.resumePush();
    }

    /**
     * 获取push版本
     */
    public static String getPushVersion(){
        return HeytapPushManager.getPushVersionName();
    }

    /**
     * Passes the given callback to the SDK. The parameter shadows the static pushCallback field,
     * which is left unchanged.
     */
    public static void setPushCallback(ICallBackResultService pushCallback){
        HeytapPushManager.setPushCallback(pushCallback);
    }
}
