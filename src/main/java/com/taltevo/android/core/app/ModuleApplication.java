package com.taltevo.android.core.app;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's modules and the holder of the application context and config that the rest of
 * the code reads through getContext(), getApplication() and the module's mBaseConfig.
 */
public abstract class ModuleApplication implements IModuleApplication {

    public static Application mApplication;
    public static Context mContext;
    protected static BaseConfig mBaseConfig;

    public static Context getContext() {
        return mContext;
    }

    public static Application getApplication() {
        return mApplication;
    }

    public Context getApplicationContext() {
        return mContext;
    }

    @Override
    public void onCreate(Application application, BaseConfig baseConfig) {
        mApplication = application;
        mContext = application.getApplicationContext();
        mBaseConfig = baseConfig;
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTerminate() {
    }
}
