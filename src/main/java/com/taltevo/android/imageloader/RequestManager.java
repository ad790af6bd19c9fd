/*
 * Builds the shared image loader on first use and keeps it in static fields. That loader is made
 * of a disk-cached request queue and a BitmapLruCache sized to a third of the app's memory class.
 * It also fills NetworkImageViews, and it keeps the list of URL parameters that cache keys ignore.
 * That list is updated through an EventBus subscriber whenever the user system info changes.
 */
package com.taltevo.android.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserSystemInfoMMKV;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.events.app.UserSystemInfoChangedEvent;
import com.taltevo.android.volley.framwork.Cache;
import com.taltevo.android.volley.framwork.RequestQueue;
import com.taltevo.android.volley.framwork.toolbox.BasicNetwork;
import com.taltevo.android.volley.framwork.toolbox.DiskBasedCache;
import com.taltevo.android.volley.framwork.toolbox.ImageLoader;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.framwork.toolbox.OkHttpStack;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.VolleyUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RequestManager {

    private static final String tag = "RequestManager";

    private static RequestQueue requestQueue;
    private static BitmapLruCache bitmapCache;
    private static ImageLoader imageLoader;
    /**
     * The memory class is given in megabytes. For example, 192 gives 192*1024*1024/3 = 67108864
     * bytes, which is 64 MB.
     */
    private static final int memoryCacheSize = ((ActivityManager) ModuleApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE))
            .getMemoryClass() * 1024 * 1024 / 3;
    private static List<String> ignoreParams;
    private static Subscriber subscriber;

    static void refreshConfig() {
        applyIgnoreParameters();
    }

    /**
     * Uses no background, and bg_default_grey as both the default image and the error image.
     */
    public static void applyPortrait(NetworkImageView networkImageView, String url) {
        applyPortrait(networkImageView, 0, R.drawable.bg_default_grey, url);
    }

    /**
     * Stores the latest ignore list so fromDiskCache can build keys with it. It is pushed into the
     * loader only once the loader exists.
     */
    private static void applyIgnoreParameters() {
        ignoreParams = UserSystemInfoMMKV.getIgnoreParameters();
        if (imageLoader != null) {
            imageLoader.setIgnoreCacheUrlParams(ignoreParams);
        }
    }

    /**
     * Passes a null listener, so the image is only fetched into the caches.
     */
    public static void cache(String url) {
        ImageLoader imageLoader = getImageLoader();
        if (null == imageLoader)
            return;
        imageLoader.get(url, null);
    }

    public static void cancelAll(Object tag) {
        if (null == requestQueue)
            return;
        requestQueue.cancelAll(tag);
    }

    /**
     * Trimming to zero evicts every entry, and BitmapLruCache recycles each evicted bitmap.
     */
    public static void clearCache() {
        if (bitmapCache != null) {
            bitmapCache.trimToSize(0);
        }
    }

    public static Bitmap fromCache(String url) {
        ImageLoader imageLoader = getImageLoader();
        if (null == imageLoader)
            return null;
        return imageLoader.fromCacheOnly(url);
    }

    /**
     * Looks up the cache of RestRequestManager's queue, not this class's image queue. The key is
     * the URL with the ignored parameters stripped. Returns null on a miss.
     */
    public static byte[] fromDiskCache(String url) {
        String cacheKey = VolleyUtils.ignoreCacheUrlParams(url, ignoreParams);
        Cache.Entry entry = RestRequestManager.mRequestQueue.getCache().get(cacheKey);
        if (entry == null)
            return null;
        return entry.data;
    }

    /**
     * Synchronized so that concurrent first calls build the queue and caches only once. If the
     * external cache dir is null, it returns null and leaves imageLoader unset, so the next call
     * tries again.
     */
    public synchronized static ImageLoader getImageLoader() {
        if (null == imageLoader) {
            try {
                File cacheDir = ModuleApplication.getContext().getExternalCacheDir();
                if (cacheDir == null) {
                    ELog.w(tag, "getImageLoader can't create cache file!");
                    return null;
                }
                File imgCacheDir = new File(cacheDir, "image");
                ELog.d(tag, "########## img-request-disk-cache = " + imgCacheDir.getPath());
                ELog.d(tag, "########## mem-cache-size = " + memoryCacheSize / 1024 / 1024);
                // A non-directory file at this path is deleted so that mkdirs can create the
                // directory in its place.
                if (!imgCacheDir.isDirectory())
                    imgCacheDir.delete();
                imgCacheDir.mkdirs();
                // The disk cache is capped at 50 * 1024 * 1024 bytes, which is 50 MB.
                DiskBasedCache cache = new DiskBasedCache(imgCacheDir, 50 * 1024 * 1024);
                requestQueue = new RequestQueue(cache, new BasicNetwork(new OkHttpStack()));
                requestQueue.start();
                bitmapCache = new BitmapLruCache(memoryCacheSize);
                imageLoader = new ImageLoader(requestQueue, bitmapCache);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This also runs when building the loader failed. The subscriber is created once and
            // registered only if it is not already registered, so repeated calls do not subscribe
            // twice.
            applyIgnoreParameters();
            if (subscriber == null) {
                subscriber = new Subscriber();
            }
            if (!EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber);
            }
        }
        return imageLoader;
    }

    /**
     * Sets no background, and passes color as both the default image id and the error image id.
     */
    public static void applyPortrait(NetworkImageView networkImageView, int color, String url) {
        applyPortrait(networkImageView, 0, color, url);
    }
    public static void applyPortrait(NetworkImageView networkImageView, int placeholder, int err, String url) {
        applyPortrait(networkImageView, placeholder, err, err, url);
    }

    /**
     * @param networkImageView
     * @param placeholder 背景颜色资源 id, 为 0 时清除背景
     * @param err         默认图片资源 id
     * @param emptyResId  加载失败时的图片资源 id
     * @param url
     */
    public static void applyPortrait(NetworkImageView networkImageView, int placeholder, int err, int emptyResId, String url) {
        if (null == networkImageView) {
            return;
        }
        // A non-zero placeholder is resolved as a color resource for the background. A zero
        // placeholder clears the background instead.
        if (placeholder != 0) {
            networkImageView.setBackgroundColor(ContextCompat.getColor(ModuleApplication.getContext(), placeholder));
        } else {
            networkImageView.setBackgroundDrawable(null);
        }
        // If no loader can be built, the background is still set, but no image ids or URL are
        // applied.
        ImageLoader imageLoader = RequestManager.getImageLoader();
        if (null == imageLoader) {
            return;
        }
        networkImageView.setDefaultImageResId(err);
        networkImageView.setErrorImageResId(emptyResId);
        networkImageView.setImageUrl(url, imageLoader);
    }

    /**
     * Receives events on the main thread and reloads the ignore list into the loader.
     */
    public static class Subscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUserSystemInfoChanged(UserSystemInfoChangedEvent event) {
            RequestManager.refreshConfig();
        }
    }
}
