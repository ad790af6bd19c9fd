/*
 * Starts the app's modules. On creation it checks whether it is running in the main process and,
 * only there, builds the shared base config and passes it to the onCreate of every registered
 * module, timing each call. Low-memory and terminate callbacks go to the same module list, again
 * only in the main process, while trim-memory is only logged. The module list is fetched once,
 * when the application object is built.
 */
package com.taltevo.android.app;

import android.app.ActivityManager;
import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.taltevo.android.core.app.BaseConfig;
import com.taltevo.android.core.app.IModuleApplication;
import com.taltevo.android.core.app.ModuleManager;
import com.taltevo.android.developer.ELog;

import java.util.List;

public class TaltevoApplication extends MultiDexApplication {

    private List<IModuleApplication> modules = ModuleManager.getModuleApplications();
    private static String startupLog = "";

    private boolean mainProcess = false;

    /**
     * Looks for this process among the running app processes by pid and counts it as main only if
     * its process name equals the package name; a missing activity manager or process list gives
     * false, which skips all module setup.
     */
    private boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        boolean result = false;

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();

            if (runningAppProcesses != null) {
                String packageName = getPackageName();
                for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                    if (info.pid == pid && packageName.equals(info.processName)) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored so that the later memory and terminate callbacks skip the modules in exactly the
        // cases where onCreate skipped them.
        mainProcess = isMainProcess();

        if (mainProcess) {
            BaseConfig config = BaseConfig.getInstance(getApplicationContext())
                    .setApplicationId("com.taltevo.android.kecangroup")
                    .setBuildType("release")
                    .setDebug(false)
                    .setVersionCode(2020112514)
                    .setVersionName("7.8.5")
                    .setGitRevision("6a05baf6b5c1c4593ab714e12d5ab62999e0ba36");

            for (IModuleApplication m : modules) {
                long currentTimeMillis = System.currentTimeMillis();
                m.onCreate(this, config);

                // Adds one timing line per module; for example, a module class Foo whose onCreate
                // takes 12 ms adds a new line reading Foo spend:12ms.
                startupLog += "\n" + m.getClass().getSimpleName() + " spend:" + (System.currentTimeMillis() - currentTimeMillis) + "ms";
            }
        }
    }

    @Override
    public void onLowMemory() {
        ELog.e(TaltevoApplication.class.getSimpleName(), "onLowMemory...");
        if (mainProcess) {
            for (IModuleApplication m : modules) {
                m.onLowMemory();
            }
        }
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        ELog.e(TaltevoApplication.class.getSimpleName(), "onTerminate...");
        if (mainProcess) {
            for (IModuleApplication m : modules) {
                m.onTerminate();
            }
        }
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ELog.e(TaltevoApplication.class.getSimpleName(), "onTrimMemory...");
    }
}
