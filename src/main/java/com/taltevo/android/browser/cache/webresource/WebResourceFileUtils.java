package com.taltevo.android.browser.cache.webresource;

import com.taltevo.android.browser.utils.Utiles;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.utils.Utils;

import java.io.File;
import java.io.InputStream;

/**
 * Files of the resource cache, in the app's cache folder.
 */
public class WebResourceFileUtils {

    public static String getResourcePath(String urlIdentifier, String extension) {
        File dir = new File(ModuleApplication.getContext().getCacheDir(), "web_resource");
        return new File(dir, urlIdentifier + (Utils.isNullString(extension) ? "" : "." + extension)).getAbsolutePath();
    }

    /**
     * Writes the stream to the file and closes it; false when nothing could be written.
     */
    public static boolean writeFile(InputStream in, String path) {
        try {
            return Utiles.writeToFile(new File(path), in);
        } finally {
            Utils.close(in);
        }
    }
}
