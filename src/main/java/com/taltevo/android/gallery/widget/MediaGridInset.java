/*
 * Adds equal spacing between the cells of a RecyclerView grid, based on each item's column. With
 * includeEdge, the outer edges get a full gap too; without it, only inner gaps are spaced.
 */
package com.taltevo.android.gallery.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * spanCount must match the layout manager's span count and be nonzero, since column and offsets
 * divide by it.
 */
public class MediaGridInset extends RecyclerView.ItemDecoration {

    private int spanCount;

    private int spacing;

    private boolean includeEdge;

    public MediaGridInset(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A removed view yields NO_POSITION (-1), giving a negative column.
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // Splits the spacing across columns with integer division. With spanCount 3 and
            // spacing 30, left/right are 30/10, 20/20 and 10/30, so every inner gap sums to 30 and
            // both outer edges get 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Same 3 and 30 gives left/right 0/20, 10/10 and 20/0: inner gaps still sum to 30,
            // outer edges get none.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }

}
