/*
 * Draws a centred row of dots, then a filled dot at currentIndex plus indicatorOffset steps, so
 * mid-swipe it can sit between two dots. Pager callbacks drive that state: onPageSelected resets
 * the index and offset, onPageScrolled moves the offset only while the pager's page maps to the
 * shown dot, and the scroll state is passed on as a boolean. setCount must come before
 * setViewPager or setCurrentIndex, because with a count of 0 the index is forced to 0 and setCount
 * does not wrap it again.
 */
package com.taltevo.android.sdk.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of count dots with the current page's dot filled. The page comes from the pager it is
 * bound to, taken modulo count, so a pager that cycles through more pages than dots still shows
 * the right one; the filled dot slides with the indicator offset while swiping.
 */
public class CyclicCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    public interface OnPageScrollStateChanged {
        void onScrollStateChanged(boolean scrolling);
    }

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int count;
    private int currentIndex;
    private float indicatorOffset;
    private OnPageScrollStateChanged scrollStateChangedListener;

    public CyclicCirclePageIndicator(Context context) {
        this(context, null);
    }

    public CyclicCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
        normalPaint.setColor(Color.LTGRAY);
        selectedPaint.setColor(Color.DKGRAY);
    }

    public void setScrollStateChangedListener(OnPageScrollStateChanged listener) {
        this.scrollStateChangedListener = listener;
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public void setViewPager(ViewPager viewPager, int initialIndex) {
        // Removing first means binding the same pager twice still leaves it with a single
        // listener.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        setCurrentIndex(initialIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        // Wraps any int into 0..count-1, negatives included: with count 5, index 7 gives 2 and
        // index -1 gives ((-1 % 5) + 5) % 5 = 4.
        currentIndex = count > 0 ? ((index % count) + count) % count : 0;
        indicatorOffset = 0;
        invalidate();
    }

    /**
     * @param offset -1 to 1: how far the filled dot has moved towards its neighbour
     */
    public void setIndicatorOffset(float offset) {
        indicatorOffset = offset;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset runs from 0 to 1 as the pager moves from position towards position + 1;
        // the filled dot follows only while position maps to the dot now shown.
        if (count > 0 && position % count == currentIndex) {
            setIndicatorOffset(positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (scrollStateChangedListener != null) {
            // True while the pager is dragging or settling, false once it is idle.
            scrollStateChangedListener.onScrollStateChanged(state != ViewPager.SCROLL_STATE_IDLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three dots with radius 3dp and spacing 8dp need 3 * 6 + 2 * 8 = 34dp plus padding;
        // Math.max keeps a count of 0 from giving a negative width.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float step = 2 * radius + spacing;
        float total = count * 2 * radius + (count - 1) * spacing;
        // Centres the row in the view; left is the centre of the first dot, and each next dot is
        // one step (a diameter plus the spacing) further right.
        float left = (getWidth() - total) / 2f + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, normalPaint);
        }
        // With currentIndex 1 and offset 0.5 the filled dot is drawn halfway between dots 1 and 2.
        canvas.drawCircle(left + (currentIndex + indicatorOffset) * step, cy, radius, selectedPaint);
    }
}
