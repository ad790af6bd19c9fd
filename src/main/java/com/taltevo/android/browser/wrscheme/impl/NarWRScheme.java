/*
 * Serves "nar" URLs from files under the app's web file directory. buildLocalPath turns the URL
 * path into a file path below that directory and rejects any path that resolves outside it.
 * webResourceIntercept returns null when no path or file results; otherwise it streams the file
 * with a MIME type taken from the URL.
 */
package com.taltevo.android.browser.wrscheme.impl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.taltevo.android.browser.cache.WebOfflineCache;
import com.taltevo.android.browser.wrscheme.IWebResourceSchemeStrategy;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeStrategyBase;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.Utils;

import java.io.File;
import java.io.IOException;

public class NarWRScheme extends WebResourceSchemeStrategyBase implements IWebResourceSchemeStrategy {
    
    private static final String TAG = NarWRScheme.class.getSimpleName();

    public NarWRScheme(Activity context, WebResourceResponse response, String url) {
        super(context, response, url);
    }

    /**
     * zl://nar/stat/index.html
     */
    private String buildLocalPath(Context context, String url) {
        if (Utils.isNullString(url)) {
            return null;
        }
        
        Uri uri = Uri.parse(url);
        StringBuilder sb = new StringBuilder();
        String baseDir = FileManager.getWebFileDir(context) + File.separator;
        sb.append(baseDir);
        sb.append(uri.getEncodedPath().replaceFirst("(?i)^/(nar(/|$))?", ""));
        // Canonical resolution folds ".." segments, so a path like "/nar/../../x" lands outside
        // the base and yields null.
        if (!isInsideDir(new File(baseDir), new File(sb.toString()))) {
            return null;
        }
        ELog.v(TAG, "url = " + url + ", redirect to -> " + sb.toString());
        return sb.toString();
    }

    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String base = baseDir.getCanonicalPath();
            String path = target.getCanonicalPath();
            // Appending the separator stops a sibling such as "/data/web2" from passing as inside
            // "/data/web". The base directory itself also counts as inside.
            return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public WebResourceResponse webResourceIntercept() {
        String fixedUrl = buildLocalPath(activity, url);
        if (fixedUrl == null || !new File(fixedUrl).exists()) {
            ELog.d(TAG, "No-Nar-Cache: " + url);
            return null;
        }

        response = new WebResourceResponse(FileUtils.getMimeType(url), "utf-8", WebOfflineCache.loadInputStream(fixedUrl));
        return response;
    }
}
