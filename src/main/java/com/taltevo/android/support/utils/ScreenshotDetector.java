/*
 * Reports screenshots by watching the external images collection. startListen registers one
 * content observer on the main looper, and each change notification triggers a query of the
 * changed URI; a match is passed to the listener. A second startListen call, or stopListen when
 * nothing is registered, does nothing.
 */
package com.taltevo.android.support.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store for new images while listening, and tells the listener when one of them
 * is a screenshot (its path or name holds "screenshot").
 */
public class ScreenshotDetector {

    public interface Listener {
        void onScreenCaptured(String path);
    }

    private final Context context;
    private Listener listener;
    private ContentObserver observer;

    private ScreenshotDetector(Context context) {
        // The application context is kept so the detector does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static ScreenshotDetector newInstance(Context context) {
        return new ScreenshotDetector(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void startListen() {
        if (observer != null) {
            return;
        }
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkImage(uri);
            }
        };
        // Passing true also delivers changes for each image's own URI under the collection, which
        // lets checkImage query a single row.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListen() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    private void checkImage(Uri uri) {
        // A listener set after startListen still receives later matches, because it is read at
        // each change.
        if (uri == null || listener == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                String name = cursor.getString(1);
                // Path and name are joined and lowercased with Locale.ROOT, so "Screenshot_1.png"
                // in either field matches. A null field counts as empty.
                String text = ((path == null ? "" : path) + "/" + (name == null ? "" : name)).toLowerCase(Locale.ROOT);
                if (text.contains("screenshot")) {
                    // Matches are not deduplicated: every notification for a matching URI reports
                    // again. The path is reported when present, otherwise the name.
                    listener.onScreenCaptured(path != null ? path : name);
                }
            }
        } catch (SecurityException ignored) {
            // no permission to read the media store: nothing is reported
        }
    }
}
