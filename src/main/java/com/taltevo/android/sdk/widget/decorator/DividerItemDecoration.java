/*
 * Draws a divider drawable after each RecyclerView item and reserves matching space for it.
 * getItemOffsets adds a gap below each item in a vertical list, or to its right in a horizontal
 * list. onDraw paints the drawable into that gap using the same skip rules. An item is skipped
 * when it is the adapter's last item while showLastDivider is false, or when its adapter position
 * is in excludedIndexes. Divider thickness comes from setHeight or setWidth when positive,
 * otherwise from the drawable's intrinsic size.
 */
package com.taltevo.android.sdk.widget.decorator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;
    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    /**
     * Attribute array used by the Context-only constructor to read the theme's android:listDivider
     * drawable.
     */
    private static final int[] DIVIDER_ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    private int height;
    private int width;
    private int orientation;
    private boolean showLastDivider = true;
    /**
     * Adapter positions that get neither an offset nor a divider; setExcludeDividerIndexs replaces
     * the whole list.
     */
    private List<Integer> excludedIndexes = new ArrayList<>();

    public DividerItemDecoration(Context context, int orientation) {
        // The drawable is taken before the TypedArray is recycled, since it cannot be read
        // afterwards.
        final TypedArray a = context.obtainStyledAttributes(DIVIDER_ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        // Each constructor ends in setOrientation, so an orientation other than the two list
        // constants throws IllegalArgumentException at construction.
        setOrientation(orientation);
    }

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        this.divider = divider;
        setOrientation(orientation);
    }

    public DividerItemDecoration(Context context, int orientation, Drawable divider, boolean showLastDivider) {
        this.divider = divider;
        this.showLastDivider = showLastDivider;
        setOrientation(orientation);
    }

    private int getDividerHeight() {
        // A non-positive override falls back to the drawable: setHeight(3) gives 3 px,
        // setHeight(0) gives getIntrinsicHeight().
        return height > 0 ? height : divider.getIntrinsicHeight();
    }

    private int getDividerWidth() {
        return width > 0 ? width : divider.getIntrinsicWidth();
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        // Horizontal-list dividers span the parent's height inside its top and bottom padding.
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        // With the last divider hidden, the last adapter item is skipped, as in getItemOffsets.
        // With no children nothing is drawn.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if((!showLastDivider && position == parent.getAdapter().getItemCount() - 1)//invisible the last divider
                    || excludedIndexes.contains(position)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts at the child's right edge plus its right margin and current X
            // translation, so it follows animated items; for example right 300, margin 4 and
            // translationX 2.4 give left 306.
            int left = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
            int right = left + getDividerWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        // Vertical-list dividers run across the parent's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if((!showLastDivider && position == parent.getAdapter().getItemCount() - 1)//invisible the last divider
                    || excludedIndexes.contains(position)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Same placement on the vertical axis: bottom 200, bottomMargin 8 and translationY 3.6
            // round to top 212, and a height of 2 ends it at 214, inside the 2 px gap
            // getItemOffsets reserved.
            int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            int bottom = top + getDividerHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // This skip rule must match drawVertical and drawHorizontal; otherwise a gap would be
        // reserved with nothing drawn in it, or a divider would overlap the next item.
        if((!showLastDivider && (position == parent.getAdapter().getItemCount() - 1))
                ||excludedIndexes.contains(position)) {
            //invisible the last divider
            outRect.set(0, 0, 0, 0);
        } else {
            if (orientation == VERTICAL_LIST) {
                outRect.set(0, 0, 0, getDividerHeight());
            } else {
                outRect.set(0, 0, getDividerWidth(), 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setLastDividerEnable(boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
    }

    /**
     * Each call clears earlier indexes, and a call with no arguments removes every exclusion. Only
     * the field changes here, so the list shows the result at its next layout and draw.
     */
    public void setExcludeDividerIndexs(Integer ... excludes) {
        excludedIndexes.clear();
        excludedIndexes.addAll(Arrays.asList(excludes));
    }
}
