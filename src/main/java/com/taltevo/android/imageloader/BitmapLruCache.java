/*
 * An in-memory bitmap cache for the image loader, bounded by the total size ImageUtils reports for
 * its bitmaps. Any bitmap that leaves the cache is recycled.
 */
package com.taltevo.android.imageloader;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.taltevo.android.utils.ImageUtils;
import com.taltevo.android.volley.framwork.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    /**
     * @param maxSize the maximum sum of the sizes of the bitmaps in this cache.
     */
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // The maxSize passed to the constructor is measured in the same unit that getBitmapSize
        // returns.
        return ImageUtils.getBitmapSize(value);
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);

        if (null != oldValue && !oldValue.isRecycled()) {
            oldValue.recycle();
        }
    }


    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
