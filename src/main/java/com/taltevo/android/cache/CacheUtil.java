package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Cache helpers: the Bundle of a bulk write through CacheProvider's "function_cache" call, the
 * network cache's folder and the free space left.
 */
public class CacheUtil {

    /**
     * The extras CacheProvider.call reads: delete what selection matches under uri, then insert
     * values.
     */
    public static Bundle toBundle(Uri uri, String selection, String[] selectionArgs, ContentValues[] values) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("uri", uri);
        bundle.putString("selection", selection);
        bundle.putStringArray("selectionArgs", selectionArgs);
        bundle.putParcelableArray("contentValues", values);
        return bundle;
    }

    /**
     * The folder of the network layer's disk cache, created if missing.
     */
    public static String generateCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "volley");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The bytes free to the app on its storage (external when mounted), 0 when it can't be read.
     */
    public static long diskFreeToUse() {
        try {
            File path = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            return stat.getAvailableBytes();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
