package com.taltevo.android.oa.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The unread badge: a red round mark, with the count in it when there is one. With no text it is a
 * small dot (8dp across), which UnreadMsgUtils.show(view, 0) leaves for a spot badge; with a count
 * it is at least as wide as it is high, so a single digit sits in a circle.
 */
public class MsgView extends AppCompatTextView {

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        int padding = dp(4);
        setPadding(padding, 0, padding, 0);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured first even for the dot: the text layout it builds is what makes a count set
        // later ask for a new layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getText().length() == 0) {
            int dot = dp(8);
            setMeasuredDimension(resolveSize(dot, widthMeasureSpec), resolveSize(dot, heightMeasureSpec));
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width < height) {
            setMeasuredDimension(resolveSize(height, widthMeasureSpec), height);
        }
    }
}
