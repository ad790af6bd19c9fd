/*
 * Serves injected script and asset URLs from files under the external storage root plus
 * FileConstants.PATH_ROOT. webResourceIntercept cuts the URL after the "**taltevo_injection**"
 * marker. getLocalPath then drops the query and joins the rest to that root, rejecting paths that
 * resolve outside it. loadJsInputStream opens the file, and null is returned when no local file
 * exists.
 */
package com.taltevo.android.browser.wrscheme.impl;

import android.app.Activity;
import android.os.Environment;
import android.webkit.WebResourceResponse;

import com.taltevo.android.browser.wrscheme.IWebResourceSchemeStrategy;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeStrategyBase;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.utils.FileConstants;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class OfflineWRSchemeCompat extends WebResourceSchemeStrategyBase implements IWebResourceSchemeStrategy {
    private static final String TAG = OfflineWRSchemeCompat.class.getSimpleName();

    public OfflineWRSchemeCompat(Activity activity, WebResourceResponse response, String url) {
        super(activity, response, url);
    }

    /**
     * Returns null, after logging, when the path is empty, is not an existing regular file, or
     * cannot be opened.
     */
    private InputStream loadJsInputStream(String url, String fixedUrl) {
        InputStream inputStream = null;
        if (!Utils.isNullString(fixedUrl)) {
            inputStream = null;
            File f = new File(fixedUrl);
            if (f != null && f.exists() && f.isFile()) {

                try {
                    inputStream = new FileInputStream(f);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        if (inputStream == null) {
            ELog.e(TAG, "loadJsInputStream null");
        }
        return inputStream;
    }

    @Override
    public WebResourceResponse webResourceIntercept() {
        //alog url eg:file:///android_asset/**taltevo_injection**/js/zl.jssdk.js?t=1585574901727
        //匹配js资源
        final String subUrl = url.substring(url.indexOf("**taltevo_injection**") + "**taltevo_injection**".length(), url.length());
        // 查找本地资源包
        String fixedUrl = getLocalPath(subUrl);
        // A rejected path or a missing file ends here with null, so no response is built around an
        // absent file.
        if (fixedUrl == null || !new File(fixedUrl).exists()) {
            return null;
        }
        // The MIME type is derived from the sub-URL, not from the local file path.
        response = new WebResourceResponse(FileUtils.getMimeType(subUrl), "utf-8", loadJsInputStream(url, fixedUrl));
        return response;
    }

    /**
     * 外部存储根目录 + "/" + FileConstants.PATH_ROOT + url 组成的本地路径
     * 如：url = /js/zl.jssdk.js?t=1585724829653
     */
    private String getLocalPath(String url) {
        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + FileConstants.PATH_ROOT;
        // Stripping the query makes "/js/zl.jssdk.js?t=1585724829653" and any other timestamp map
        // to the same file, root + "/js/zl.jssdk.js".
        int queryIndex = url.indexOf('?');
        if (queryIndex >= 0) {
            url = url.substring(0, queryIndex);
        }
        String localPath = baseDir + url;
        // The root itself or anything below it passes. Paths that escape through ".." and
        // canonicalization errors both give null.
        if (!isInsideDir(new File(baseDir), new File(localPath))) {
            return null;
        }
        return localPath;
    }

    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String base = baseDir.getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
