package com.taltevo.android.modual.launchpad.navigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A grid of colCount columns whose items each take span columns (LayoutParams.span); rows wrap when
 * an item does not fit. It lays out every item of its adapter (no recycling) and grows to their height.
 */
public class SpanVariableGridView extends AdapterView<ListAdapter> {

    protected ListAdapter adapter;
    private int colCount = 4;
    private int itemMargin;
    private int columnSpacing;
    private int lineSpacing;
    private int[] childRows = new int[0];
    private int[] childCols = new int[0];

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public SpanVariableGridView(Context context) {
        super(context);
    }

    public SpanVariableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanVariableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    public int getColCount() {
        return colCount;
    }

    public void setColCount(int colCount) {
        this.colCount = Math.max(1, colCount);
        requestLayout();
    }

    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
        requestLayout();
    }

    public void setColumnSpacing(int columnSpacing) {
        this.columnSpacing = columnSpacing;
        requestLayout();
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        requestLayout();
    }

    /**
     * Builds one child view per adapter item, reusing the views already there.
     */
    protected void populate() {
        int count = adapter == null ? 0 : adapter.getCount();
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            LayoutParams params = lp instanceof LayoutParams ? (LayoutParams) lp
                    : new LayoutParams(lp == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) : lp);
            final int position = i;
            child.setOnClickListener(v -> performItemClick(v, position, adapter.getItemId(position)));
            child.setOnLongClickListener(v -> getOnItemLongClickListener() != null
                    && getOnItemLongClickListener().onItemLongClick(SpanVariableGridView.this, v, position, adapter.getItemId(position)));
            addViewInLayout(child, i, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = width - getPaddingLeft() - getPaddingRight();
        float colWidth = (inner - columnSpacing * (colCount - 1)) / (float) colCount;
        int count = getChildCount();
        childRows = new int[count];
        childCols = new int[count];
        int row = 0;
        int col = 0;
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int span = Math.max(1, Math.min(lp.span, colCount));
            if (col + span > colCount) {
                height += rowHeight + lineSpacing;
                row++;
                col = 0;
                rowHeight = 0;
            }
            int childWidth = (int) (colWidth * span + columnSpacing * (span - 1)) - 2 * itemMargin;
            int childHeightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY), childHeightSpec);
            childRows[i] = row;
            childCols[i] = col;
            if (child.getLayoutParams() != null && adapter instanceof CalculateChildrenPosition) {
                ((CalculateChildrenPosition) adapter).onCalculatePosition(child, i, row, col);
            }
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + 2 * itemMargin);
            col += span;
        }
        if (count > 0) {
            height += rowHeight;
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int inner = r - l - getPaddingLeft() - getPaddingRight();
        float colWidth = (inner - columnSpacing * (colCount - 1)) / (float) colCount;
        int top = getPaddingTop();
        int lastRow = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount() && i < childRows.length; i++) {
            View child = getChildAt(i);
            if (childRows[i] != lastRow) {
                top += rowHeight + lineSpacing;
                rowHeight = 0;
                lastRow = childRows[i];
            }
            int left = getPaddingLeft() + (int) (childCols[i] * (colWidth + columnSpacing)) + itemMargin;
            child.layout(left, top + itemMargin, left + child.getMeasuredWidth(), top + itemMargin + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + 2 * itemMargin);
        }
    }

    /**
     * Position of the item under (x, y) in this view's coordinates, or INVALID_POSITION.
     */
    public int pointToPosition(int x, int y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return INVALID_POSITION;
    }

    /**
     * Told where each item went once the grid has placed it.
     */
    public interface CalculateChildrenPosition {
        void onCalculatePosition(View view, int index, int row, int column);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int span = 1;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                span = ((LayoutParams) source).span;
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
