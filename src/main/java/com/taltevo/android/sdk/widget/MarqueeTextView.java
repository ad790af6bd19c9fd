/*
 * Scrolls its text sideways by hand: run moves the content 2 px every 30 ms while scrolling is on,
 * and once the text has moved its full width it jumps back so the text re-enters from the right
 * edge. The width used for that wrap is measured on the first draw.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView implements Runnable {

    private int scrollOffset;
    private int textWidth;
    private boolean scrolling = false;
    private boolean widthMeasured = false;

    public MarqueeTextView(Context context) {
        super(context);
    }

    private void getTextWidth() {
        TextPaint textPaint = getPaint();
        String text = this.getText().toString();
        this.textWidth = (int) textPaint.measureText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Measured on the first draw only; text set later keeps the first width for the wrap
        // check.
        if (!widthMeasured) {
            getTextWidth();
            widthMeasured = true;
        }
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    public void run() {
        // The step comes before the scrolling check, so the tick still pending when scrolling is
        // turned off moves the text 2 px once more before the loop ends.
        scrollOffset += 2;
        scrollTo(scrollOffset, 0);

        if (!scrolling) {
            return;
        }

        // Example: text 300 px wide in a 200 px view scrolls from 0 up to 300, then restarts at
        // -200.
        if (this.getScrollX() >= textWidth) {
            scrollTo(-getWidth(), 0);
            scrollOffset = -getWidth();
        }

        postDelayed(this, 30);
    }

    public void setScroll(boolean scrolling) {
        if (scrolling) {
            this.scrolling = true;
            this.scrollOffset = 0;
            startScroll();
        } else {
            this.scrolling = false;
        }
    }

    public void startScroll() {
        // Dropping any pending tick first keeps a single loop running; two chains would double the
        // speed.
        this.removeCallbacks(this);
        post(this);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
