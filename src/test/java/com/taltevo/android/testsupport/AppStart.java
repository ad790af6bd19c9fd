package com.taltevo.android.testsupport;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.taltevo.android.core.app.BaseConfig;
import com.taltevo.android.core.app.ModuleApplication;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;

/**
 * Robolectric starts TaltevoApplication from the manifest, and it runs the modules that
 * ModuleManager finds. While the app module (TaltevoApp) is not yet in the build, this gives
 * ModuleApplication its context and config the same way a module's onCreate does.
 */
public final class AppStart {

    private AppStart() {
    }

    public static Application ensureStarted() {
        Application app = RuntimeEnvironment.getApplication();
        if (ModuleApplication.getApplication() != app) {
            freshEventBus();
            MMKV.initialize(app);
            new ModuleApplication() {
            }.onCreate(app, BaseConfig.getInstance(app));
        }
        return app;
    }

    /**
     * Each test is a new start of the app, but EventBus's default bus is static: screens of earlier
     * tests would still receive this test's events.
     */
    private static void freshEventBus() {
        try {
            java.lang.reflect.Field f = EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
