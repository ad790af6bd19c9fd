package com.taltevo.android.core.app;

import android.app.Application;

/**
 * A module of the app. TaltevoApplication passes its callbacks on to each module that
 * ModuleManager returns, in the main process only.
 */
public interface IModuleApplication {

    void onCreate(Application application, BaseConfig baseConfig);

    void onLowMemory();

    void onTerminate();
}
