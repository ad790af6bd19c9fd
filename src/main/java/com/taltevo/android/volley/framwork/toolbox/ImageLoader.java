package com.taltevo.android.volley.framwork.toolbox;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView.ScaleType;

import com.taltevo.android.volley.framwork.RequestQueue;
import com.taltevo.android.volley.framwork.Response;
import com.taltevo.android.volley.framwork.VolleyError;
import com.taltevo.android.volley.vendor.tools.VolleyUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images for views: from the memory cache when there, else web images through the request
 * queue (which keeps them in its disk cache) and local files (file:// or a path) by decoding them
 * off the main thread. Results arrive on the main thread.
 */
public class ImageLoader {

    /**
     * The memory cache of decoded images, keyed by the image's address and size.
     */
    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    /**
     * Hears of a load: first at once (isImmediate), with the cached image or none yet, then with
     * the loaded image or the error.
     */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /**
     * One load: its image once there, and the way to cancel it.
     */
    public class ImageContainer {
        private Bitmap bitmap;
        private final String requestUrl;
        private final ImageListener listener;
        private ImageRequest request;
        private boolean canceled;

        ImageContainer(Bitmap bitmap, String requestUrl, ImageListener listener) {
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
            this.listener = listener;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getRequestUrl() {
            return requestUrl;
        }

        /**
         * The listener hears nothing more of this load.
         */
        public void cancelRequest() {
            canceled = true;
            if (request != null) {
                request.cancel();
            }
        }
    }

    private static final ImageListener NO_LISTENER = new ImageListener() {
        @Override
        public void onResponse(ImageContainer response, boolean isImmediate) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    private static final ExecutorService LOCAL_DECODER = Executors.newSingleThreadExecutor();

    private final RequestQueue requestQueue;
    private final ImageCache cache;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> ignoreCacheUrlParams;

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        this.requestQueue = queue;
        this.cache = imageCache;
    }

    /**
     * Query parameters that do not tell images apart (signatures, expiry times): left out of the
     * cache keys.
     */
    public void setIgnoreCacheUrlParams(List<String> ignoreCacheUrlParams) {
        this.ignoreCacheUrlParams = ignoreCacheUrlParams;
    }

    /**
     * The image of this address at full size if the memory cache has it, else null.
     */
    public Bitmap fromCacheOnly(String url) {
        return cache.getBitmap(getCacheKey(url, 0, 0, ScaleType.CENTER_INSIDE));
    }

    /**
     * Loads the image at full size; a null listener only fills the caches.
     */
    public ImageContainer get(String requestUrl, ImageListener listener) {
        return get(requestUrl, listener, 0, 0, ScaleType.CENTER_INSIDE);
    }

    public ImageContainer get(String requestUrl, ImageListener imageListener, int maxWidth, int maxHeight,
                              ScaleType scaleType) {
        final ImageListener listener = imageListener != null ? imageListener : NO_LISTENER;
        final String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight, scaleType);

        Bitmap cachedBitmap = cache.getBitmap(cacheKey);
        if (cachedBitmap != null) {
            ImageContainer container = new ImageContainer(cachedBitmap, requestUrl, listener);
            listener.onResponse(container, true);
            return container;
        }

        final ImageContainer container = new ImageContainer(null, requestUrl, listener);
        listener.onResponse(container, true);

        Response.Listener<Bitmap> onLoaded = new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                // A second answer for a key keeps the cached bitmap: replacing it would recycle
                // a bitmap that another view still shows.
                Bitmap held = cache.getBitmap(cacheKey);
                if (held == null) {
                    cache.putBitmap(cacheKey, response);
                    held = response;
                }
                container.bitmap = held;
                if (!container.canceled) {
                    listener.onResponse(container, false);
                }
            }
        };
        Response.ErrorListener onFailed = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!container.canceled) {
                    listener.onErrorResponse(error);
                }
            }
        };

        if (isLocal(requestUrl)) {
            final NativeImageRequest request = new NativeImageRequest(requestUrl, onLoaded, maxWidth, maxHeight,
                    scaleType, Bitmap.Config.RGB_565, onFailed);
            container.request = request;
            decodeLocal(request, onLoaded, onFailed);
        } else {
            final String diskKey = VolleyUtils.ignoreCacheUrlParams(requestUrl, ignoreCacheUrlParams);
            ImageRequest request = new ImageRequest(requestUrl, onLoaded, maxWidth, maxHeight, scaleType,
                    Bitmap.Config.RGB_565, onFailed) {
                @Override
                public String getCacheKey() {
                    return diskKey;
                }
            };
            container.request = request;
            requestQueue.add(request);
        }
        return container;
    }

    private void decodeLocal(final NativeImageRequest request, final Response.Listener<Bitmap> onLoaded,
                             final Response.ErrorListener onFailed) {
        LOCAL_DECODER.execute(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    return;
                }
                final Response<Bitmap> response = request.parseResponse();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccess()) {
                            onLoaded.onResponse(response.result);
                        } else {
                            onFailed.onErrorResponse(response.error);
                        }
                    }
                });
            }
        });
    }

    private static boolean isLocal(String url) {
        String scheme = Uri.parse(url).getScheme();
        return scheme == null || "file".equalsIgnoreCase(scheme);
    }

    private String getCacheKey(String url, int maxWidth, int maxHeight, ScaleType scaleType) {
        return "#W" + maxWidth + "#H" + maxHeight + "#S" + scaleType.ordinal()
                + VolleyUtils.ignoreCacheUrlParams(url, ignoreCacheUrlParams);
    }
}
