/*
 * Serves an image request from the image loader's caches. It schedules the URL for caching on the
 * UI thread, then tries the in-memory bitmap cache and then the disk cache. It returns null when
 * neither holds the URL.
 */
package com.taltevo.android.browser.wrscheme.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;

import com.taltevo.android.browser.wrscheme.IWebResourceSchemeStrategy;
import com.taltevo.android.browser.wrscheme.WebResourceSchemeStrategyBase;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImageWRScheme extends WebResourceSchemeStrategyBase implements IWebResourceSchemeStrategy {

    private static final String TAG = ImageWRScheme.class.getSimpleName();

    public ImageWRScheme(Activity activity, WebResourceResponse response, String url) {
        super(activity, response, url);
    }

    @Override
    public WebResourceResponse webResourceIntercept() {
        ELog.e(TAG, "Web-Image-Cache !-------------------------");

        // The cache call is posted to the UI thread. When this method runs on another thread, the
        // lookups below do not wait for it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RequestManager.cache(url);
            }
        });

        // 尝试内存缓存
        Bitmap bitmap = RequestManager.fromCache(url);
        // A recycled bitmap can no longer be compressed, so it is treated as a miss.
        if (bitmap != null && !bitmap.isRecycled()) {
            ELog.d(TAG, "################ √ 内存 缓存命中 url = " + url);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The bitmap is re-encoded as PNG, which ignores the quality argument of 0, and the
            // bytes are wrapped in a stream for the response.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
            byte[] bytes = bos.toByteArray();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            // 注意Mime-Type 必须要与源资源保持一致否则素材无法回显
            response = new WebResourceResponse(FileUtils.getMimeType(url), "UTF-8", inputStream);
            return response;
        }

        // 内存缓存 未命中
        ELog.d(TAG, "--------------- x 内存 缓存未命中");

        // 尝试磁盘缓存
        byte[] bytes = RequestManager.fromDiskCache(url);
        // Disk-cache bytes are served as stored, with the same URL-derived MIME type.
        if (bytes != null) {
            ELog.d(TAG, "################# √ 磁盘缓存命中");
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            // 注意Mime-Type 必须要与源资源保持一致否则素材无法回显
            response = new WebResourceResponse(FileUtils.getMimeType(url), "UTF-8", inputStream);
            return response;
        }
        ELog.d(TAG, "--------------- x 磁盘 缓存未命中");

        // Null tells the caller that neither cache has a copy of this URL.
        return null;
    }


}
