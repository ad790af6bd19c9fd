package com.taltevo.android.testsupport;

import com.taltevo.android.app.TaltevoApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's own start (TaltevoApplication) for tests. Robolectric starts the application again for
 * each test in one JVM, but EventBus's default bus is static and TaltevoApp installs it once:
 * it is dropped first, as a new process would have none.
 */
public class TestTaltevoApplication extends TaltevoApplication {

    @Override
    public void onCreate() {
        try {
            java.lang.reflect.Field f = EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
