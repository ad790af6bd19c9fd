package com.taltevo.android.sdk.widget.expand;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text that shows at most maxCollapsedLines lines, with a toggle under it to expand and collapse
 * it when the text is longer. The text goes into the first TextView child (one is made when the
 * layout has none); the toggle is added after it.
 */
public class ExpandableTextView2 extends LinearLayout {

    private TextView contentView;
    private TextView toggleView;
    private int maxCollapsedLines = 8;
    private boolean expanded;
    private CharSequence expandText = "";
    private CharSequence collapseText = "";
    private Drawable expandDrawable;
    private Drawable collapseDrawable;
    private Callback callback;

    public ExpandableTextView2(Context context) {
        this(context, null);
    }

    public ExpandableTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private void ensureViews() {
        if (contentView != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                contentView = (TextView) getChildAt(i);
                break;
            }
        }
        if (contentView == null) {
            contentView = new TextView(getContext());
            addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        toggleView = new TextView(getContext());
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                applyState();
                if (callback != null) {
                    callback.onClickToggle(expanded);
                }
            }
        });
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        ensureViews();
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setText(text);
        // The toggle shows only when the full text needs more lines than the collapsed view.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                toggleView.setVisibility(contentView.getLineCount() > maxCollapsedLines ? VISIBLE : GONE);
                applyState();
            }
        });
    }

    private void applyState() {
        contentView.setMaxLines(expanded ? Integer.MAX_VALUE : maxCollapsedLines);
        toggleView.setText(expanded ? collapseText : expandText);
        toggleView.setCompoundDrawablesWithIntrinsicBounds(null, null, expanded ? collapseDrawable : expandDrawable, null);
    }

    public void setMaxCollapsedLines(int maxCollapsedLines) {
        this.maxCollapsedLines = maxCollapsedLines;
        ensureViews();
        applyState();
    }

    public void setExpandText(CharSequence expandText) {
        this.expandText = expandText;
    }

    public void setCollapseText(CharSequence collapseText) {
        this.collapseText = collapseText;
    }

    public void setExpandDrawable(Drawable expandDrawable) {
        this.expandDrawable = expandDrawable;
    }

    public void setCollapseDrawable(Drawable collapseDrawable) {
        this.collapseDrawable = collapseDrawable;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onClickToggle(boolean isExpanded);
    }
}
