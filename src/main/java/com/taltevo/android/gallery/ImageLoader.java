/*
 * Shows images in PhotoViewCompat views from a memory cache, a disk cache file or the network,
 * loads misses on a five-thread pool, and posts each result to the UI thread. displayImage checks
 * the memory cache and queueLoad records the request per view in pendingLoads. PhotosLoader then
 * decodes or downloads the image, and BitmapDisplayer shows the bitmap. Each shown bitmap is
 * wrapped in a drawable that holds a reference count, and a cached bitmap is recycled once no
 * count holds it. destroyImage and clearCache cancel pending loads through a shared flag, and
 * clearCache also shuts down the pool and recycles every cached bitmap.
 */
package com.taltevo.android.gallery;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.widget.ImageView;

import com.taltevo.android.R;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.sdk.widget.imageviewer.PhotoViewCompat;
import com.taltevo.android.utils.ImageUtils;
import com.taltevo.android.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private Activity activity;
    /**
     * Maps each URL to its decoded bitmap and is shared by worker threads and callers; iterating
     * it needs a lock on the map itself.
     */
    private Map<String, Bitmap> bitmapCache;
    /**
     * Loads in flight, keyed by the target view's toString(), so a view has at most one pending
     * load.
     */
    private HashMap<String, PhotoToLoad> pendingLoads;
    private ExecutorService executor;
    private int placeholderResId;
    /**
     * Reference counts keyed by bitmap hashCode and guarded by this object's lock.
     */
    private SparseIntArray referenceCounts;
    /**
     * Index of the page whose download reports progress; -1 matches no non-negative index.
     */
    private int currentIndex;
    /**
     * Bound for thumbnail decoding; for network images 0 means a full-size decode.
     */
    private int thumbnailSize;

    public ImageLoader(Activity activity, int thumbnailSize){
        this.bitmapCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
        this.pendingLoads = new HashMap<String, PhotoToLoad>();
        this.referenceCounts = new SparseIntArray();
        this.currentIndex = -1;

        this.activity = activity;
        //Creates a thread pool that reuses a fixed number of
        //threads operating off a shared unbounded queue.
        executor = Executors.newFixedThreadPool(5);
        placeholderResId = R.drawable.bg_transparent_grey;
        this.thumbnailSize = thumbnailSize;
    }

    private void showPlaceholder(final PhotoToLoad photo) {
        // Skipped once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                photo.imageView.setProgress(100, 100);
                photo.imageView.setImageResource(placeholderResId);
            }
        });
    }

    public void clearCache(){
        // Shutdown lets queued tasks run but refuses new ones, so a later cache miss queued on
        // this loader gets a RejectedExecutionException.
        executor.shutdown();
        Iterator<PhotoToLoad> it = pendingLoads.values().iterator();
        while(it.hasNext()) {
            // Marking pending loads cancelled makes their workers stop before display.
            it.next().cancelled = true;
        }
        synchronized (this) {
            referenceCounts.clear();
        }
        pendingLoads.clear();
        // Iterating a synchronized map's values requires holding the map's lock.
        synchronized (bitmapCache) {
            for (Bitmap bitmap : bitmapCache.values()) {
                if(bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        bitmapCache.clear();
    }

    public void destroyImage(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // The placeholder goes in before the release, so the view no longer draws a bitmap that
        // may be recycled below.
        imageView.setImageResource(placeholderResId);
        if(drawable instanceof MyBitmapDrawable) {
            ((MyBitmapDrawable) drawable).unused();
        }
        // Cancels the view's pending load, so a late result is not shown in a reused view.
        if(pendingLoads.containsKey(imageView.toString())) {
            PhotoToLoad photoToLoad = pendingLoads.remove(imageView.toString());
            photoToLoad.cancelled = true;
        }
    }

    /**
     * 显示图片
     * @param url
     * @param imageView
     */
    public void displayImage(String url, PhotoViewCompat imageView, int index){
        if (imageView == null){
            return;
        }
        if (url == null) {
            imageView.setProgress(100, 100);
            imageView.setImageResource(placeholderResId);
            return;
        }

        // A cache hit is shown at once on the calling thread; a miss queues a background load.
        Bitmap bitmap = bitmapCache.get(url);
        if(bitmap != null){
            displayBitmap(imageView, url, bitmap);
        }else{
            queueLoad(url, imageView, index);
        }
    }

    public Bitmap getCacheBitmap(String url){
        return bitmapCache.get(url);
    }

    public void recycleBitmapIfNeed(String url, Bitmap bitmap) {
        // The bitmap is dropped from the cache and recycled only when its last reference is
        // released. Example: two views show one URL, so the count is 2; the first release leaves 1
        // and keeps the bitmap, and the second reaches 0 and recycles it.
        if (releaseBitmap(bitmap)){
            bitmapCache.remove(url);
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
    }

    public void saveOut(String url, String savePath) {
        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection conn = null;
        try {
            // The output file is opened before the source is resolved and errors are only printed,
            // so a failed copy can leave it empty or partial.
            os = new FileOutputStream(savePath);
            // Network URLs are read from the disk cache when present and otherwise downloaded with
            // 10 s timeouts; any other string is a local file path.
            if(url.startsWith("http")) {
                File file = FileManager.getCachePicFile(activity, url);
                if (file != null && file.exists()) {
                    is = new FileInputStream(file);
                } else {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setInstanceFollowRedirects(true);
                    is = conn.getInputStream();
                }
            } else {
                is = new FileInputStream(new File(url));
            }
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = is.read(buffer, 0, 1024)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utils.close(os);
            Utils.close(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    private class MyBitmapDrawable extends BitmapDrawable {
        private String cacheKey;
        /**
         * Ensures a drawable releases its reference once, whichever of unused or finalize runs
         * first.
         */
        private boolean needsRecycle;

        public MyBitmapDrawable(Resources res, String cacheKey, Bitmap bitmap) {
            super(res, bitmap);
            this.cacheKey = cacheKey;
            needsRecycle = true;
            // Each drawable adds one reference to its bitmap, released by unused or finalize.
            retainBitmap(bitmap);
        }

        @Override
        protected void finalize() throws Throwable {
            if(needsRecycle) {
                needsRecycle = false;
                recycleBitmapIfNeed(cacheKey, getBitmap());
            }
            super.finalize();
        }

        public void unused() {
            if(needsRecycle) {
                needsRecycle = false;
                recycleBitmapIfNeed(cacheKey, getBitmap());
            }
        }
    }

    private synchronized void retainBitmap(Bitmap bitmap) {
        int value = referenceCounts.get(bitmap.hashCode(), 0) + 1;
        referenceCounts.put(bitmap.hashCode(), value);
    }

    private synchronized boolean releaseBitmap(Bitmap bitmap) {
        // An untracked bitmap, with count 0, also returns true, so it is recycled at once.
        int value = referenceCounts.get(bitmap.hashCode(), 0);
        if (value > 0){
            if (--value == 0){
                referenceCounts.delete(bitmap.hashCode());
                return true;
            }else{
                referenceCounts.put(bitmap.hashCode(), value);
                return false;
            }
        }
        return true;
    }

    /**
     * 表示一个要下载的图片
     */
    private class PhotoToLoad {
        public String url;
        public int index;
        public PhotoViewCompat imageView;
        /**
         * Set by destroyImage or clearCache; the worker checks it before loading and after
         * loading, and the displayer checks it before showing the image.
         */
        private boolean cancelled;

        public PhotoToLoad(String u, PhotoViewCompat i){
            url=u;
            imageView=i;
        }
    }

    class BitmapDisplayer implements Runnable
    {
        Bitmap bitmap;
        PhotoToLoad photo;
        public BitmapDisplayer(Bitmap b, PhotoToLoad p){bitmap=b;photo=p;}
        public void run()
        {
            // Runs on the UI thread. The entry is removed only if it still belongs to this load,
            // since after a cancel the view may have a newer one.
            if (pendingLoads.get(photo.imageView.toString()) == photo)
                pendingLoads.remove(photo.imageView.toString());
            if(photo.cancelled)
                return;
            // A null bitmap, from a failed load or a missing cache location, shows a fixed
            // fallback drawable.
            if(bitmap!=null) {
                displayBitmap(photo.imageView, photo.url, bitmap);
            } else {
                photo.imageView.setProgress(100, 100);
                photo.imageView.setImageResource(R.drawable.img_ecard_loading);
            }
        }
    }

    class PhotosLoader implements Runnable {
        PhotoToLoad photo;

        PhotosLoader(PhotoToLoad photoToLoad){
            photo=photoToLoad;
        }

        @Override
        public void run() {
            // Skips work for loads cancelled while still queued.
            if(photo.cancelled)
                return;

            showLoading(photo);

            Bitmap bmp = null;
            try {
                // Network URLs go through the disk cache; other strings are decoded as local paths
                // with the thumbnail bound.
                if (photo.url.startsWith("http")) {
                    bmp = loadBitmap(photo);
                } else {
                    bmp = ImageUtils.decodeThumbnail(photo.url, thumbnailSize, ImageUtils.Limit.MAX_SIZE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showPlaceholder(photo);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                showPlaceholder(photo);
            }
            if(bmp != null){
                // The bitmap is cached even if the load is cancelled next, so a later request for
                // this URL finds it in memory.
                bitmapCache.put(photo.url, bmp);
            }
            if(photo.cancelled)
                return;
            BitmapDisplayer bd = new BitmapDisplayer(bmp, photo);
            activity.runOnUiThread(bd);
        }
    }

    public void showLoading(PhotoToLoad photo) {
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                photo.imageView.setLoading(true);
            }
        });
    }

    private Bitmap loadBitmap(PhotoToLoad photo) throws Exception {
        File f = FileManager.getCachePicFile(activity, photo.url);
        // With no cache file location there is no image, and the displayer then shows its
        // fallback.
        if (f == null) return null;

        Bitmap bmp = null;
        if (f.exists()) {
            // from SD cache
            if (this.thumbnailSize != 0) {
                bmp = ImageUtils.decodeThumbnail(f.getAbsolutePath(), this.thumbnailSize, ImageUtils.Limit.MAX_SIZE);
            } else {
                bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
            }
        }

        // A missing or undecodable cache file falls through to a fresh download.
        if(bmp != null)
            return bmp;

        return downloadBitmap(f, photo);
    }

    private void displayBitmap(PhotoViewCompat imageView, String protocal, Bitmap bitmap) {
        imageView.setProgress(100, 100);
        // Each call wraps the bitmap in a new drawable, which adds one reference.
        Drawable mBackgrounds = new MyBitmapDrawable(activity.getResources(), protocal, bitmap);
        imageView.setImageDrawable(mBackgrounds);
    }

    private void queueLoad(String protocal, PhotoViewCompat iv, int index) {
        // Skip views that already have a pending load
        String key = iv.toString();
        // A new request for a view that has a load in flight is dropped, even when its URL
        // differs.
        if (pendingLoads.containsKey(key))
            return;

        PhotoToLoad p = new PhotoToLoad(protocal, iv);
        p.index = index;
        pendingLoads.put(key, p);
        executor.submit(new PhotosLoader(p));
    }

    private Bitmap downloadBitmap(File f, PhotoToLoad photoToLoad) throws Exception {
        //from web
        Bitmap bitmap = null;
        HttpURLConnection conn = (HttpURLConnection) new URL(photoToLoad.url).openConnection();
        InputStream is = null;
        OutputStream os = null;
        try{
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setInstanceFollowRedirects(true);
            // For status 400 or above the error body is read instead and written to the cache file
            // like any other body.
            if (conn.getResponseCode() >= 400) {
                is = conn.getErrorStream();
            } else {
                is = conn.getInputStream();
            }
            os = new FileOutputStream(f);
            int current = 0;
            // getContentLength gives -1 when the length is unknown, and that value is passed on as
            // the total.
            int total = conn.getContentLength();
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = is.read(buffer, 0, 1024)) != -1) {
                current += length;
                os.write(buffer, 0, length);
                // Only the load for the current page reports progress; this call runs on the
                // worker thread.
                if (photoToLoad.index == currentIndex) {
                    photoToLoad.imageView.setProgress(current, total);
                }
            }
        }catch (Exception e){
            // The partial file is deleted before rethrowing, so it is not later read as a cached
            // image.
            f.delete();
            throw e;
        }finally{
            Utils.close(os);
            Utils.close(is);
            conn.disconnect();
        }

        // A load cancelled during download returns null but keeps the downloaded file on disk.
        if(photoToLoad.cancelled){
            return null;
        }
        if (this.thumbnailSize != 0) {
            bitmap=ImageUtils.decodeThumbnail(f.getAbsolutePath(), this.thumbnailSize, ImageUtils.Limit.MAX_SIZE);
        } else {
            bitmap=BitmapFactory.decodeFile(f.getAbsolutePath());
        }
        return bitmap;
    }
}
