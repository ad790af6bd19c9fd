/*
 * Custom view that draws the adapter's titles as a vertical wheel, five rows of 40 dp high by
 * default, with the selected row between two lines. onDraw places rows around currentItem, shifted
 * by scrollOffset. onTouchEvent grows scrollOffset while dragging, and each half row crossed moves
 * currentItem one step and takes a full row off the offset. On release the offset returns to 0 and
 * the listener gets the index. setCurrentItem and the adapter observer keep currentItem inside the
 * title range.
 */
package com.taltevo.android.sdk.widget.picker.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel of the adapter's titles: five rows visible, the selected one in the middle.
 * Dragging moves it; on release it snaps to the nearest row and tells the listener.
 */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * Five rows at 40 dp give a default height of 200 dp.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * After setCurrentItem this lies in 0..count-1, or is 0 when there are no titles.
     */
    private int currentItem;
    /**
     * Pixel shift of the drawn rows; positive when dragged down, and 0 when at rest.
     */
    private float scrollOffset;
    private float lastY;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(textSize);
        selectedPaint.setColor(Color.BLACK);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        // Row height is fixed at 40 dp in px; it sets both the measured height and the row
        // spacing.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    }

    /**
     * The adapter is used at once, so it must not be null; its observer re-clamps the selection
     * when titles change, for example index 7 with a new list of 3 becomes 2.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        adapter.setObserver(new WheelAdapter.Observer() {
            @Override
            public void onChanged() {
                setCurrentItem(currentItem);
            }
        });
        setCurrentItem(currentItem);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Selects the row without telling the listener; the index is kept inside the titles.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With 4 titles, index 9 becomes 3 and -2 becomes 0; the pending drag offset is dropped
        // too.
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // It asks for five rows, shrinks to a smaller AT_MOST limit or takes an EXACTLY size, and
        // then measures as exactly that height.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        // half is 3, so one row beyond the two visible above and below is drawn, filling the edges
        // while a drag shifts the rows.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            // Row centres are itemHeight apart around the middle; with a 200 dp view, the row
            // after the selection sits at 140 dp plus the offset.
            float y = centerY + (i - currentItem) * itemHeight + scrollOffset;
            Paint paint = i == currentItem ? selectedPaint : textPaint;
            // Subtracting the average of descent and (negative) ascent puts the text's visual
            // middle on y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(adapter.getItem(i), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getItemsCount();
        if (count == 0) {
            // With no titles, touches get the default handling and no drag starts.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // The parent is asked not to intercept, so a scrolling container does not take
                // over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // whole rows dragged past move the selection
                while (scrollOffset > itemHeight / 2f && currentItem > 0) {
                    currentItem--;
                    scrollOffset -= itemHeight;
                }
                while (scrollOffset < -itemHeight / 2f && currentItem < count - 1) {
                    currentItem++;
                    scrollOffset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting the offset snaps the wheel onto currentItem, and the listener is told
                // on every release or cancel, even if the row did not change.
                scrollOffset = 0;
                invalidate();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(currentItem);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
