/*
 * A NetworkImageView that overrides only its window-detach behaviour.
 */
package com.taltevo.android.comment.view;

import android.content.Context;
import android.util.AttributeSet;

import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

public class RecyclerViewNetworkImageView extends NetworkImageView {
    public RecyclerViewNetworkImageView(Context context) {
        super(context);
    }

    public RecyclerViewNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        // super.onDetachedFromWindow is not called, so the parent's detach handling is skipped and
        // only the current drawable, if any, is marked invisible.
        if (getDrawable() != null) {
            getDrawable().setVisible(false, false);
        }
    }
}
