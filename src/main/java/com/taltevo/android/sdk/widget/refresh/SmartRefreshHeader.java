/*
 * Pull-to-refresh header for a SmartRefreshLayout: a centred spinner, visible in every refresh
 * state except None, hidden again once the layout reports the refresh finished. setThemeColor only
 * paints the header's background.
 */
package com.taltevo.android.sdk.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * The app's refresh header: a spinner on the theme colour, shown while the layout refreshes.
 */
public class SmartRefreshHeader extends InternalAbstract implements RefreshHeader {
    private final ProgressBar progressBar;

    public SmartRefreshHeader(Context context) {
        this(context, null);
    }

    public SmartRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        // INVISIBLE rather than GONE keeps the spinner's space, so the header's layout does not
        // shift when the spinner appears.
        progressBar.setVisibility(View.INVISIBLE);
        addView(progressBar);
    }

    public void setThemeColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        progressBar.setVisibility(newState == RefreshState.None ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        progressBar.setVisibility(View.INVISIBLE);
        // Returns RefreshConstant's short duration, 300 ms, to the layout whether or not the
        // refresh succeeded.
        return RefreshConstant.ANIM_DURATION_SHORT;
    }
}
