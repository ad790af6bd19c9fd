/*
 * Fetches main-screen index icons ahead of use and can load one icon into an ImageView through
 * Glide. preload picks a list of index entries from a system-info response and passes each entry's
 * icon URL and selected-icon URL to RequestManager.cache. Standard apps use getIndexDtos; other
 * builds use getCustomIndexDtos, and only when the index flag decodes to TRUE. loadUrl, marked
 * deprecated, sends its result to a CustomTarget and writes failures, with their root causes, to
 * the log file. Both public methods are static synchronized, so calls to either hold the same
 * class lock.
 */
package com.taltevo.android.vendor.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.taltevo.android.app.ContextHelper;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.sdk.widget.zlimageview.GlideIgnoreParametersUrl;
import com.taltevo.android.utils.Utils;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.launchpadbase.IndexDTO;
import com.taltevo.rest.user.SystemInfoResponse;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class MainIndexIconPreloadUtils {
    /**
     * Prefix for every file log line written here; each use appends "[MainIcon Debug]".
     */
    private static final String logTag = MainIndexIconPreloadUtils.class.getSimpleName();

    /**
     * Sets the drawable only when both the view and the drawable are non-null. Any exception from
     * the view is printed and swallowed, so a Glide callback that calls this does not throw.
     */
    private static void setImageDrawableSafely(ImageView imageView, Drawable drawable) {
        try {
            if (imageView != null && drawable != null) {
                imageView.setImageDrawable(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static synchronized void loadUrl(Context context, final ImageView imageView, final String url, Integer defaultImageId) {
        // When Utils.isNullString reports the URL, no request starts and the view keeps its
        // current image.
        if (Utils.isNullString(url)) {
            return;
        }

        // The main request and the error request below both load this same wrapped model.
        GlideIgnoreParametersUrl glideUrl = new GlideIgnoreParametersUrl(context, url);
        // The memory cache stays on, and DATA keeps only the downloaded source bytes on disk, not
        // decoded or transformed results.
        RequestOptions requestOptions = new RequestOptions()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.DATA);

        // The error builder repeats the same model with the same options, so a failed first load
        // gets one more attempt before the target's onLoadFailed runs.
        com.bumptech.glide.Glide.with(context)
                .load(glideUrl)
                .apply(requestOptions)
                .placeholder(defaultImageId != null ? defaultImageId : 0)
                .error(com.bumptech.glide.Glide.with(context).load(glideUrl).apply(requestOptions))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        // A failure without an exception writes nothing here; the target still
                        // logs its own line.
                        if (e != null){
                            ELog.logToFile(logTag + "[MainIcon Debug]", "Load failed:" + url, e);
                            List<Throwable> rootCauses = e.getRootCauses();
                            for (Throwable throwable : rootCauses){
                                if (throwable != null){
                                    ELog.logToFile(logTag + "[MainIcon Debug]", "Caused by", throwable);
                                }
                            }
                        }
                        // Returning false lets Glide go on to the target's onLoadFailed, which is
                        // where the view is updated.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets the resource reach the CustomTarget below.
                        return false;
                    }
                })
                .into(new CustomTarget<Drawable>() {

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        ELog.logToFile(logTag + "[MainIcon Debug]", "onLoadFailed -> " + url);
                        // No error resource is set, so errorDrawable may be null; the view is then
                        // left unchanged.
                        setImageDrawableSafely(imageView, errorDrawable);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        ELog.logToFile(logTag + "[MainIcon Debug]", "onResourceReady -> " + url);
                        setImageDrawableSafely(imageView, resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {}
                });
    }

    public static synchronized void preload(Context context, SystemInfoResponse response) {
        if (response == null) {
            return;
        }

        List<IndexDTO> indexDTOList = null;

        // When neither branch assigns a list, it stays null and nothing is cached.
        if (ContextHelper.isStandardApp()) {
            indexDTOList = response.getIndexDtos();
        } else {
            if (TrueOrFalseFlag.TRUE == TrueOrFalseFlag.fromCode(response.getIndexFlag())) {
                indexDTOList = response.getCustomIndexDtos();
            }
        }
        // Only logged; the ignore-parameters value does not change what is cached here.
        if (response.getContentCacheConfig() != null && response.getContentCacheConfig().getIgnoreParameters() != null){
            ELog.logToFile(logTag + "[MainIcon Debug]", "IgnoreParameters:" + response.getContentCacheConfig().getIgnoreParameters());
        }
        // isNotEmpty also covers a null list.
        if (CollectionUtils.isNotEmpty(indexDTOList)) {
            for (IndexDTO indexDTO : indexDTOList) {
                RequestManager.cache(indexDTO.getIconUrl());
                RequestManager.cache(indexDTO.getSelectIconUrl());
            }
        }
    }

}
