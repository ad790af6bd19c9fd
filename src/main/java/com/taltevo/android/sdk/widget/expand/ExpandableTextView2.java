package com.taltevo.android.sdk.widget.expand;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.sdk.widget.MildClickListener;

/**
 * A text shown in at most maxCollapsedLines lines, with a toggle below it that shows the whole
 * text and shortens it again. The toggle appears only when the text is longer than that. While
 * collapsed it shows the expand text and the collapsed-state drawable, while expanded the collapse
 * text and the expanded-state drawable.
 */
public class ExpandableTextView2 extends LinearLayout {

    public interface Callback {
        /**
         * The toggle was tapped; isExpanded is the state before the tap.
         */
        void onClickToggle(boolean isExpanded);

        /**
         * The text turned out longer than the collapsed lines and is shown collapsed.
         */
        void onMeasureToCollapsed();
    }

    private TextView textView;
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
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setGravity(Gravity.CENTER_VERTICAL);
        toggleView.setVisibility(GONE);
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        toggleView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                boolean wasExpanded = expanded;
                expanded = !expanded;
                updateState();
                if (callback != null) {
                    callback.onClickToggle(wasExpanded);
                }
            }
        });
    }

    public void setText(CharSequence text) {
        expanded = false;
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.setText(text);
        toggleView.setVisibility(GONE);
        textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (textView.getLineCount() > maxCollapsedLines) {
                    toggleView.setVisibility(VISIBLE);
                    updateState();
                    if (callback != null) {
                        callback.onMeasureToCollapsed();
                    }
                }
                return true;
            }
        });
    }

    public CharSequence getText() {
        return textView.getText();
    }

    private void updateState() {
        textView.setMaxLines(expanded ? Integer.MAX_VALUE : maxCollapsedLines);
        toggleView.setText(expanded ? collapseText : expandText);
        Drawable drawable = expanded ? expandDrawable : collapseDrawable;
        toggleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public void setMaxCollapsedLines(int maxCollapsedLines) {
        this.maxCollapsedLines = maxCollapsedLines;
    }

    public void setExpandText(CharSequence expandText) {
        this.expandText = expandText;
        updateState();
    }

    public void setCollapseText(CharSequence collapseText) {
        this.collapseText = collapseText;
        updateState();
    }

    public void setExpandDrawable(Drawable expandDrawable) {
        this.expandDrawable = expandDrawable;
        updateState();
    }

    public void setCollapseDrawable(Drawable collapseDrawable) {
        this.collapseDrawable = collapseDrawable;
        updateState();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The text view answers to tv_value_1, the id under which the form viewers read the shown
     * text and its line count.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView.setId(com.taltevo.android.R.id.tv_value_1);
    }
}
