/*
 * An AutoFitNetworkImageView whose only change is what it does when detached from the window.
 */
package com.taltevo.android.comment.view;

import android.content.Context;
import android.util.AttributeSet;

import com.taltevo.android.volley.framwork.toolbox.AutoFitNetworkImageView;

public class AutoFitRecycleViewNetworkImageView extends AutoFitNetworkImageView {

    public AutoFitRecycleViewNetworkImageView(Context context) {
        super(context);
    }

    public AutoFitRecycleViewNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitRecycleViewNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Skips the parent's detach handling and only hides the current drawable.
    @Override
    protected void onDetachedFromWindow() {
        // getDrawable is null when no image has been set yet, so the drawable is only touched when
        // one exists.
        if(getDrawable() != null) {
            getDrawable().setVisible(false, false);
        }
    }

}
