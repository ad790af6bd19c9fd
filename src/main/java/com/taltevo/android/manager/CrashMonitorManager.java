/*
 * Sets up crash reporting through Bugly's CrashReport for the app. init picks an app id and a
 * debug flag from the build type, and allows uploads only from the process whose name matches the
 * package name. It then gives the session a scene tag chosen by build type. For non-release
 * builds, a DeveloperCache switch can turn reporting off again right after it starts, so
 * closeBugly here always runs after initCrashReport. getProcessName reads the kernel's cmdline
 * entry so that init can tell the main process from the others.
 */
package com.taltevo.android.manager;

import android.content.Context;
import android.text.TextUtils;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.developer.DeveloperCache;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CrashMonitorManager {

    /** 获取当前进程的名字 */
    private static String getProcessName(int pid) {
        // Reads the first line of /proc/<pid>/cmdline. Any failure, such as a missing entry, is
        // printed and the method returns null instead of throwing.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim also removes trailing NUL characters from cmdline, because it strips every
                // character at or below a space.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public static void closeBugly() {
        CrashReport.closeBugly();
    }

    public static void init(Context context) {

        if (null == context) return;

        Context appContext = context.getApplicationContext();

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);

        //debug和beta版本使用bugly_appid_debug作为app id
        String buglyId = appContext.getString(R.string.bugly_appid);
        if (TaltevoApp.getBaseConfig().getBuildType().equalsIgnoreCase("debug")
                || TaltevoApp.getBaseConfig().getBuildType().equalsIgnoreCase("beta")){
            buglyId = appContext.getString(R.string.bugly_appid_debug);
        }
        //只在主进程上报
        String packageName = appContext.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        // A null name counts as the main process, so uploads stay on when the name can't be read.
        // A secondary process such as "pkg:remote" differs from the package name, so its uploads
        // are turned off.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        //配置app版本号
        strategy.setAppVersion(TaltevoApp.getBaseConfig().getVersionName());
        //配置包名
        strategy.setAppPackageName(TaltevoApp.getBaseConfig().getApplicationId());
        //延迟上报
        strategy.setAppReportDelay(3000);

        // The third argument turns on the library's debug mode only for the "debug" build type.
        // Beta builds use the debug app id but not debug mode.
        CrashReport.initCrashReport(appContext,
                buglyId,
                "debug".equalsIgnoreCase(TaltevoApp.getBaseConfig().getBuildType()),
                strategy);

        //设置自定义的SceneTag
        resetBuglySceneTag(context);

        //判断测试版是否启用
        if (!"release".equalsIgnoreCase(TaltevoApp.getBaseConfig().getBuildType())) {
            if ("beta".equalsIgnoreCase(TaltevoApp.getBaseConfig().getBuildType())) {
                if (!DeveloperCache.isBuglyEnable(true)) {
                    //关闭bugly 上报库
                    closeBugly();
                }
            } else {
                if (!DeveloperCache.isBuglyEnable(false)) {
                    closeBugly();
                }
            }

        }
    }

    public static boolean isChangeSceneTag(Context context) {
        int ret = CrashReport.getUserSceneTagId(context.getApplicationContext());
        // Returns true when the stored tag is none of the three ids that resetBuglySceneTag
        // assigns, for example after setUserSceneTag was called with some other id.
        return ret!= 71751 && ret != 71753 && ret != 71752;
    }

    public static void resetBuglySceneTag(Context context) {
        // Each build type maps to one fixed tag id. Release and beta get their own ids, and every
        // other build type shares the last one.
        if ("release".equalsIgnoreCase(TaltevoApp.getBaseConfig().getBuildType())){
            setUserSceneTag(context.getApplicationContext(), 71751);
        } else {
            if ("beta".equalsIgnoreCase(TaltevoApp.getBaseConfig().getBuildType())) {
                setUserSceneTag(context.getApplicationContext(), 71753);
            } else {
                setUserSceneTag(context.getApplicationContext(), 71752);
            }
        }
    }

    /**
     * 设置自定义的SceneTag
     */
    public static void setUserSceneTag(Context context, int sceneTag) {
        CrashReport.setUserSceneTag(context.getApplicationContext(), sceneTag);
    }

}
