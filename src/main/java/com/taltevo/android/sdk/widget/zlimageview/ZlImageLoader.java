/*
 * A single shared image helper over Glide. It can preload an image, fetch a Drawable while
 * blocking, or load strings, files, resources, drawables or bitmaps into a Target. String sources
 * go through GlideIgnoreParametersUrl, so their cache keys drop the configured query parameters.
 * cache and getDrawable use ModuleApplication's context and choose disk caching by URL scheme. The
 * loadImage overloads use the caller's context and options.
 */
package com.taltevo.android.sdk.widget.zlimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.taltevo.android.core.app.ModuleApplication;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * 图片加载工具
 */
public class ZlImageLoader {

    /**
     * volatile makes the double-checked locking in get() hand other threads a fully built
     * instance.
     */
    private static volatile ZlImageLoader instance;

    private ZlImageLoader() {}

    /**
     * The second null check inside the lock stops two racing threads from each creating an
     * instance.
     */
    public static ZlImageLoader get() {
        if (instance == null) {
            synchronized (ZlImageLoader.class) {
                if (instance == null) {
                    instance = new ZlImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否为 Url
     */
    public static boolean isNetworkUrl(String urlString) {
        return urlString != null && (urlString.toLowerCase().startsWith("http://") || urlString.toLowerCase().startsWith("https://"));
    }

    /**
     * 加载到内存中
     */
    public void cache(String url, final OnLoadImageListener imageListener) {
        // preload fills Glide's caches without any view. getDrawable builds the same request with
        // the same options.
        Glide.with(ModuleApplication.getContext())
                .load(new GlideIgnoreParametersUrl(ModuleApplication.getContext(), url))
                .apply(
                        isNetworkUrl(url) ? getRequestUrlOptions() : getRequestLocalOptions()
                )
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (e != null) {
                            String  msg = "cache onLoadFailed isFirstResource = " + isFirstResource + "  GlideException = " +  e.getMessage();
                        } else {
                            String msg = "cache onLoadFailed isFirstResource = " + isFirstResource;
                        }
                        // A null listener is allowed.
                        if (imageListener != null) {
                            imageListener.onLoadFailed(url, url, e);
                        }
                        // Returning false lets Glide continue its normal handling of the failure
                        // or result.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        String msg = "cache onResourceReady isFirstResource = " + isFirstResource+ " dataSource = " + dataSource.ordinal();
                        if (imageListener != null) {
                            imageListener.onLoadSuccess(url, url, dataSource, resource);
                        }
                        return false;
                    }
                }).preload();
    }


    /**
     * 从内存中取 Drawable, 图片可能不会加载到内存中
     */
    public Drawable getDrawable(String url, final OnLoadImageListener imageListener) {
        // submit() starts the load and returns a future, and get() below blocks the calling thread
        // until the load ends.
        Future<Drawable> drawableFuture = Glide.with(ModuleApplication.getContext())
                .load(new GlideIgnoreParametersUrl(ModuleApplication.getContext(), url))
                .apply(
                        isNetworkUrl(url) ? getRequestUrlOptions() : getRequestLocalOptions()
                )
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (e != null) {
                            String  msg = "cache onLoadFailed isFirstResource = " + isFirstResource + "  GlideException = " +  e.getMessage();
                        } else {
                            String msg = "cache onLoadFailed isFirstResource = " + isFirstResource;
                        }
                        if (imageListener != null) {
                            // The listener fires in addition to the result the future delivers.
                            imageListener.onLoadFailed(url, url, e);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        String msg = "cache onResourceReady isFirstResource = " + isFirstResource + " dataSource = " + dataSource.ordinal();
                        if (imageListener != null) {
                            imageListener.onLoadSuccess(url, url, dataSource, resource);
                        }
                        return false;
                    }
                })
                .submit();

        // A failed load arrives as an ExecutionException, which is logged, and the method then
        // returns null.
        try {
            return drawableFuture.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException ex) {
            // The interrupt flag is restored so callers higher up can see the thread was
            // interrupted.
            Thread.currentThread().interrupt();
            ex.printStackTrace();
        }

        // Null means either the load failed or the wait was interrupted.
        return null;
    }

    /**
     * Used by cache and getDrawable. Both pass the caller's original url as key and as cacheKey,
     * not the stripped key.
     */
    public interface OnLoadImageListener {
        void onLoadSuccess(String key, String cacheKey, DataSource dataSource, Drawable resource);

        void onLoadFailed(String key, String cacheKey, @Nullable GlideException e);
    }

    /**
     * 本地加载
     */
    public RequestOptions getRequestLocalOptions() {
        // For local sources nothing is written to the disk cache and the memory cache stays on.
        // The image is decoded at its original size, with no transform and no animation.
        return new RequestOptions()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .dontTransform()
                .override(Target.SIZE_ORIGINAL);
    }

    /**
     * 网络加载
     */
    public RequestOptions getRequestUrlOptions() {
        // For network sources, DATA stores the downloaded bytes on disk rather than decoded or
        // transformed results. A later load can then decode from disk instead of downloading
        // again.
        return new RequestOptions()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .dontTransform()
                .override(Target.SIZE_ORIGINAL);
    }


    public void loadImage(@NonNull Context context, @NonNull Target<Drawable> target,
                          @NonNull RequestOptions options, @NonNull String url, RequestListener<Drawable> listener){
        // A null or empty url returns with no load and no listener call, and the target is left
        // unchanged.
        if (TextUtils.isEmpty(url)){
            return;
        }
        // Only this overload goes through GlideIgnoreParametersUrl. The other overloads hand the
        // file, resource, drawable or bitmap to Glide directly.
        Glide.with(context)
                .load(new GlideIgnoreParametersUrl(context, url))
                .apply(options)
                .addListener(listener)
                .into(target);
    }

    /**
     * The caller's options alone decide caching and sizing here, as in every loadImage overload.
     */
    public void loadImage(@NonNull Context context, @NonNull Target<Drawable> target,
                          @NonNull RequestOptions options, File file, RequestListener<Drawable> listener){
        Glide.with(context)
                .load(file)
                .apply(options)
                .addListener(listener)
                .into(target);
    }

    public void loadImage(@NonNull Context context, @NonNull Target<Drawable> target,
                          @NonNull RequestOptions options, @DrawableRes int resId, RequestListener<Drawable> listener){
        Glide.with(context)
                .load(resId)
                .apply(options)
                .addListener(listener)
                .into(target);
    }

    public void loadImage(@NonNull Context context, @NonNull Target<Drawable> target,
                          @NonNull RequestOptions options, Drawable drawable, RequestListener<Drawable> listener){
        Glide.with(context)
                .load(drawable)
                .apply(options)
                .addListener(listener)
                .into(target);
    }

    public void loadImage(@NonNull Context context, @NonNull Target<Drawable> target,
                          @NonNull RequestOptions options, Bitmap bitmap, RequestListener<Drawable> listener){
        Glide.with(context)
                .load(bitmap)
                .apply(options)
                .addListener(listener)
                .into(target);
    }

}
