package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * A text that shows its first lines only; a tap shows it whole, another tap shortens it again.
 * initWidth gives the width the text is laid out in, so the caller can set it before layout.
 */
public class CollapseExpandTextView extends androidx.appcompat.widget.AppCompatTextView {

    private static final int COLLAPSED_LINES = 3;

    private boolean expanded;

    public CollapseExpandTextView(Context context) {
        this(context, null);
    }

    public CollapseExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                expanded = !expanded;
                setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }

    public void initWidth(int width) {
        if (width > 0) {
            setWidth(width);
        }
    }

    public void setOriginalText(CharSequence text) {
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
        setText(text);
    }
}
