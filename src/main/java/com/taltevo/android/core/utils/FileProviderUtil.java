package com.taltevo.android.core.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * A content:// Uri for a file of the app, through the app's FileProvider
 * (authority "<package>.fileprovider"), so other apps (camera, share, installer) can open it.
 */
public class FileProviderUtil {

    public static Uri fromFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static Uri fromFile(Context context, String path) {
        return fromFile(context, new File(path));
    }
}
