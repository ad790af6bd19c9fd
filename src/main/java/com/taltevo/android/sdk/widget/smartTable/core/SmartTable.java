/*
 * Custom View that holds a table model, its measured size and a scroll offset, and hands the
 * measuring and drawing to an ITableProvider with a TableConfig. setTableData and
 * notifyDataChanged re-measure through provider.measure and clamp the offset again through scroll.
 * Drags reach scroll through a GestureDetector. onDraw gives the provider the visible area and the
 * whole table's rectangle shifted by the offset.
 */
package com.taltevo.android.sdk.widget.smartTable.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.taltevo.android.sdk.widget.smartTable.data.TableData;
import com.taltevo.android.sdk.widget.smartTable.listener.ITableProvider;

/**
 * A view that draws table data through its provider and config, and scrolls it by drag (the
 * column titles and fixed columns stay in place).
 */
public class SmartTable<T> extends View {

    private final TableConfig config;
    private final ITableProvider<T> provider;
    private TableData<T> tableData;
    /**
     * Whole table size from the provider; empty until data is set, which makes both scroll limits
     * 0.
     */
    private Rect tableSize = new Rect();
    /**
     * Scroll position in px from the table's top-left, kept from 0 up to the limits in scroll.
     */
    private int offsetX;
    private int offsetY;
    private final Rect showRect = new Rect();
    private final Rect scaleRect = new Rect();
    private final GestureDetector gestureDetector;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        config = new TableConfig(context);
        // Called from the constructor; subclasses can override createTableProvider to plug in
        // another provider.
        provider = createTableProvider();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets this view receive the rest of the gesture;
                // otherwise onScroll would never fire.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous position minus the current one, so dragging the finger
                // left raises offsetX and shows columns further right.
                scroll(offsetX + (int) distanceX, offsetY + (int) distanceY);
                return true;
            }
        });
    }

    protected ITableProvider<T> createTableProvider() {
        return new TableProvider<>();
    }

    public TableConfig getConfig() {
        return config;
    }

    public ITableProvider<T> getProvider() {
        return provider;
    }

    public TableData<T> getTableData() {
        return tableData;
    }

    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
        notifyDataChanged();
    }

    /**
     * Lays the data out again and redraws.
     */
    public void notifyDataChanged() {
        if (tableData != null) {
            tableSize = provider.measure(tableData, config);
        }
        // Clamps the current offset again against the new size, e.g. a shorter table pulls offsetY
        // back to its new maximum.
        scroll(offsetX, offsetY);
    }

    /**
     * Scrolls the table to (x, y), kept inside the table.
     */
    public void scroll(int x, int y) {
        // How far the table exceeds the inner width, e.g. a 1000 px table in a 400 px view without
        // padding gives 600; x 700 becomes 600 and x -5 becomes 0.
        int maxX = Math.max(0, tableSize.width() - (getWidth() - getPaddingLeft() - getPaddingRight()));
        int maxY = Math.max(0, tableSize.height() - (getHeight() - getPaddingTop() - getPaddingBottom()));
        // Before layout the width is 0, so only the lower bound of 0 applies; a later scroll call
        // clamps to the table.
        offsetX = Math.max(0, getWidth() == 0 ? x : Math.min(x, maxX));
        offsetY = Math.max(0, getHeight() == 0 ? y : Math.min(y, maxY));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to View's own handling when the detector does not consume the event.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tableData == null) {
            return;
        }
        showRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // With no padding, offset (150, 40) and a 1000x800 table, scaleRect is (-150, -40, 850,
        // 760); the provider draws within showRect.
        scaleRect.set(showRect.left - offsetX, showRect.top - offsetY,
                showRect.left - offsetX + tableSize.width(), showRect.top - offsetY + tableSize.height());
        provider.onDraw(canvas, scaleRect, showRect, tableData, config);
    }
}
