package com.taltevo.android.sdk.widget.zlimageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

/**
 * A NetworkImageView that loads its picture with Glide (query parameters the server marks as
 * volatile are left out of the cache key).
 */
public class ZlImageView extends NetworkImageView {

    public ZlImageView(Context context) {
        super(context);
    }

    public ZlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads url; an empty one clears the picture.
     */
    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(getContext()).clear(this);
            setImageDrawable(null);
            return;
        }
        Glide.with(getContext())
                .load(ZlImageLoader.isNetworkUrl(url) ? new GlideIgnoreParametersUrl(getContext(), url) : url)
                .into(this);
    }
}
