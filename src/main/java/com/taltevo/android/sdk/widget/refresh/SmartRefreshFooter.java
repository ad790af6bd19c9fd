/*
 * Load-more footer for a SmartRefreshLayout that shows a spinner while loading and a no-more-data
 * text once told the list has ended. The layout drives it through setNoMoreData, onStateChanged
 * and onFinish. The noMoreData flag set by the first call keeps the spinner hidden in the second
 * until it is cleared.
 */
package com.taltevo.android.sdk.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.taltevo.android.R;

/**
 * The app's load-more footer: a spinner while loading, and a line once there is no more data.
 */
public class SmartRefreshFooter extends InternalAbstract implements RefreshFooter {
    private final ProgressBar progressBar;
    private final TextView noMoreView;
    private boolean noMoreData;

    public SmartRefreshFooter(Context context) {
        this(context, null);
    }

    public SmartRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        // INVISIBLE rather than GONE keeps the spinner's space, so the footer's height does not
        // change when it appears.
        progressBar.setVisibility(View.INVISIBLE);
        addView(progressBar);
        noMoreView = new TextView(context);
        noMoreView.setText(R.string.refresh_footer_no_more_data);
        noMoreView.setVisibility(View.GONE);
        addView(noMoreView);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        noMoreView.setVisibility(noMoreData ? View.VISIBLE : View.GONE);
        // The spinner is hidden on every change of the flag; the next state change decides whether
        // it shows again.
        progressBar.setVisibility(View.INVISIBLE);
        return true;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // The spinner shows in every state except None, unless the end of the data was reported.
        progressBar.setVisibility(!noMoreData && newState != RefreshState.None ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        progressBar.setVisibility(View.INVISIBLE);
        // Hides the spinner and returns RefreshConstant's short duration, 300 ms, to the refresh
        // layout as the finish time.
        return RefreshConstant.ANIM_DURATION_SHORT;
    }
}
