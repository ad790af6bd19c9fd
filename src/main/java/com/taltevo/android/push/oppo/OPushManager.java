package com.taltevo.android.push.oppo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.utils.Utils;

import e.d.a.a.b.a;

import java.util.List;

public class OPushManager {
    /**
     * This is the callback passed to registration in init. setPushCallback does not replace this
     * field.
     */
    private static a pushCallback = new OPushCallBack();

    /**
     * 初始化接口
     */
    public static void init(){
        // This runs before the check below, so it is called even when init then returns early.
        e.d.a.a.a.a(ModuleApplication.getContext(),true);
        // When this check fails, init logs and returns before reading the keys or registering.
        if (!e.d.a.a.a.e()) {
            ELog.e(OPushManager.class.getSimpleName(),"oppo push unsupport!!!");
            return;
        }

        String appKey = null, appSecret = null;
        try {
            // The keys come from manifest meta-data. If the lookup throws, or there is no
            // meta-data block (metaData is null), the exception is printed and both keys stay
            // null.
            ApplicationInfo appInfo = ModuleApplication.getContext().getPackageManager().getApplicationInfo(ModuleApplication.getContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            appKey = appInfo.metaData.getString("oppo_appKey");
            appSecret = appInfo.metaData.getString("oppo_appSecret");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registration runs only when both keys are present. Otherwise init ends silently and no
        // callback fires.
        if (!Utils.isNullString(appKey) && !Utils.isNullString(appSecret)){
            e.d.a.a.a.a(ModuleApplication.getContext(),appKey,appSecret,pushCallback);
        }


    }

    public static void setAppKeySecret(String appkey,String appsecret){
        e.d.a.a.a.a(appkey,appsecret);
    }

    public static String getSDKVersion(){
        return e.d.a.a.a.d();
    }

    /**
     * 获取push推送的开关状态
     * 结果在PushCallBack的onGetPushStatus中回调
     */
    public static void getPushState(){
        e.d.a.a.a.a();
    }

    /**
     * 获取注册Id
     * 结果在PushCallBack的onRegister中回调
     */
    public static void getRegister(){
        e.d.a.a.a.c();
    }

    /**
     * 注销注册
     */
    public static void unRegister(){
        e.d.a.a.a.h();
    }

    /**
     * 设置不打扰时间段
     */
    public static void setPushTime(List<Integer> week, int startHour, int startMin, int endHour, int endMin){
        e.d.a.a.a.a(week,startHour,startMin,endHour,endMin);
    }

    /**
     * 关闭push推送
     */
    public static void pausePush(){
        e.d.a.a.a.f();
    }

    /**
     * 开启push推送
     */
    public static void resumePush(){
        e.d.a.a.a.g();
    }

    /**
     * 获取push版本
     */
    public static String getPushVersion(){
        return e.d.a.a.a.b();
    }

    /**
     * The parameter shadows the static field, so the field keeps the callback set when the class
     * loads.
     */
    public static void setPushCallback(a pushCallback){
        e.d.a.a.a.a(pushCallback);
    }
}
