package com.taltevo.android.testsupport;

import com.taltevo.android.app.TaltevoApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's own start (TaltevoApplication) for tests. Robolectric starts the application again for
 * each test in one JVM, but EventBus's default bus and CacheDBHelper's helper are static and kept
 * once made: they are dropped first, as a new process would have none. The manifest's content providers are
 * created before onCreate, as in a device process.
 */
public class TestTaltevoApplication extends TaltevoApplication {

    @Override
    public void onCreate() {
        try {
            java.lang.reflect.Field f = EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
            // CacheDBHelper keeps its first context's helper for the process: a new process opens its own.
            java.lang.reflect.Field db = com.taltevo.android.cache.provider.CacheDBHelper.class.getDeclaredField("instance");
            db.setAccessible(true);
            db.set(null, null);
            // ChangeNotifier's observers per Uri were registered on an earlier test's resolver: a new process has none.
            java.lang.reflect.Field brokers = com.taltevo.android.cache.observer.ChangeNotifier.class.getDeclaredField("brokers");
            brokers.setAccessible(true);
            ((java.util.Map<?, ?>) brokers.get(null)).clear();
            // JobIntentService keeps each service's enqueuer, with an earlier application's job scheduler.
            java.lang.reflect.Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            enqueuers.setAccessible(true);
            ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
            // Nor does it answer the requests an earlier test left in the static queue.
            com.taltevo.android.volley.vendor.impl.RestRequestManager.mRequestQueue.cancelAll(request -> true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // A device process creates the manifest's content providers before Application.onCreate;
        // Robolectric creates them on first use only, so they are asked for here.
        try {
            android.content.pm.ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers;
            for (int i = 0; providers != null && i < providers.length; i++) {
                android.content.ContentProviderClient client =
                        getContentResolver().acquireContentProviderClient(providers[i].authority.split(";")[0]);
                if (client != null) {
                    client.close();
                }
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Robolectric's native graphics look their JNI classes (java.nio's buffers) up once, on first use, and a
        // first lookup on another thread while the main thread draws aborts the JVM ("Class not found:
        // java/nio/FloatBuffer"): the app's thread pool decodes thumbnails (GridImageContainer). A device's
        // process has them from its start, so they are looked up here, on the main thread, before the app starts.
        if (org.robolectric.config.ConfigurationRegistry.get(org.robolectric.annotation.GraphicsMode.Mode.class)
                == org.robolectric.annotation.GraphicsMode.Mode.NATIVE) {
            android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
                    .copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        }
        super.onCreate();
    }
}
