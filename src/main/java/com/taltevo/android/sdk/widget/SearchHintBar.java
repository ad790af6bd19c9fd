/*
 * Builds a padded frame holding one centred, grey hint text view on a rounded search background,
 * and forwards taps on that text to a listener that can be set at any time. The hint text and the
 * bar's visibility can be changed afterwards through the setters and show or hide.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;

/**
 * A tap-to-search bar placed above a list: it shows the search hint, and a tap on it is handed
 * to the listener, which opens the real search.
 */
public class SearchHintBar extends FrameLayout {

    public interface OnSearchBarClickListener {
        void onSearchBarClick(View view);
    }

    private final TextView hintView;
    private OnSearchBarClickListener listener;

    public SearchHintBar(Context context) {
        this(context, null);
    }

    public SearchHintBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp converted to pixels and rounded: a density of 2.0 gives 16 px and 1.5 gives 12. The
        // same value pads both the frame and the text.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setPadding(padding, padding, padding, padding);
        hintView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_search_hint_bar));
        hintView.setTextColor(0xFF999999);
        hintView.setText(R.string.search);
        addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        hintView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (listener != null) {
                    // Hands the whole bar, not the inner text view, to the listener; a tap while
                    // no listener is set does nothing.
                    listener.onSearchBarClick(SearchHintBar.this);
                }
            }
        });
    }

    public void setSearchHint(String hint) {
        hintView.setText(hint);
    }

    public void setSearchHint(int resId) {
        hintView.setText(resId);
    }

    public void setOnSearchBarClickListener(OnSearchBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * INVISIBLE counts as not shown, since only VISIBLE returns true; hide uses GONE, so the bar
     * also gives up its space.
     */
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
