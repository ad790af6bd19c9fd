/*
 * Reports new screenshots while listening. startListen registers an observer on external images,
 * and each change reads the newest image row. Its path goes to the listener if it was added after
 * startListen and its lowercased path contains one of KEYWORDS. stopListen removes the observer,
 * and a later startListen sets a new start time.
 */
package com.taltevo.android.vendor.modual.card;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store for new screenshots while listening (startListen to stopListen) and
 * hands each one's path to the listener; the card screens show a warning then.
 */
public class ScreenShotListenManager {

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"};
    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};

    private final Context context;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private OnScreenShotListener listener;
    private ContentObserver observer;
    private long startListenTime;

    private ScreenShotListenManager(Context context) {
        // Keeps the application context when there is one, so the manager does not hold on to an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // Starting again while listening does nothing and keeps the first start time.
        if (observer != null) {
            return;
        }
        startListenTime = System.currentTimeMillis();
        // The observer runs on uiHandler, so both the query and the listener call happen on the
        // main thread.
        observer = new ContentObserver(uiHandler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // With no URI given, the whole external images collection is queried.
                handleChange(uri != null ? uri : MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
        };
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListen() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            // Cleared so a later startListen can register again.
            observer = null;
        }
    }

    private void handleChange(Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            // DATE_ADDED is in seconds, while startListenTime is in milliseconds. For example, 100
            // becomes 100000 before the comparison, so images added before listening began are
            // never reported.
            long dateAdded = cursor.getLong(1) * 1000;
            if (path != null && dateAdded >= startListenTime && isScreenShot(path) && listener != null) {
                listener.onShot(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isScreenShot(String path) {
        // The check ignores case and uses a fixed locale; for example, a path containing
        // "Screenshots" matches "screenshot".
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
