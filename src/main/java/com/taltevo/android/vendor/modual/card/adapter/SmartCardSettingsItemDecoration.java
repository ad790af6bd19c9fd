/*
 * A RecyclerView item decoration that draws a horizontal divider under each row whose adapter
 * position lies in an inclusive range set by the caller. getItemOffsets reserves a bottom gap of
 * the divider height for those rows, except the adapter's last item. drawVertical paints the
 * divider drawable across the padded width in that gap, and can paint a second drawable over its
 * left part. The range fields default to 0, so only position 0 qualifies until the setters are
 * called.
 */
package com.taltevo.android.vendor.modual.card.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class SmartCardSettingsItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable dividerDrawable;
    private Drawable leftDividerDrawable;
    private int height;
    private int leftMargin = 0;
    private int startDrawLinePosition;
    private int endDrawLinePosition;

    public SmartCardSettingsItemDecoration(Drawable dividerDrawable, Drawable leftDividerDrawable) {
        this.dividerDrawable = dividerDrawable;
        this.leftDividerDrawable = leftDividerDrawable;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    private int getDividerHeight() {
        // A height of zero or less, including the unset default, falls back to the drawable's
        // intrinsic height.
        return height <= 0 ? dividerDrawable.getIntrinsicHeight() : height;
    }

    public void setStartDrawLinePosition(int startDrawLinePosition) {
        this.startDrawLinePosition = startDrawLinePosition;
    }

    public void setEndDrawLinePosition(int endDrawLinePosition) {
        this.endDrawLinePosition = endDrawLinePosition;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The adapter's last item never gets a bottom gap, even when its position is inside the
        // range.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);

        } else {
            // Both ends of the range are inclusive: with start 1 and end 4, positions 1 to 4 get a
            // gap and the others get none.
            if (parent.getChildAdapterPosition(view) < startDrawLinePosition
                    || parent.getChildAdapterPosition(view) > endDrawLinePosition) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, getDividerHeight());
            }
        }

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        drawVertical(c, parent);
    }

    //绘制水平分割线

    public void drawVertical(Canvas c, RecyclerView parent) {
        // The divider spans the parent's width minus its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        // The last attached child is excluded. The range check below uses adapter positions.
        final int childCount = parent.getChildCount() - 1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            if (position < startDrawLinePosition || position > endDrawLinePosition) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the margin and the current translationY keeps the line under a row while it
            // moves or animates.
            final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + getDividerHeight();
            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(c);
            if (leftMargin > 0) {
                // The right edge is the absolute x value leftMargin, not an offset from the
                // padding: with left padding 16 and leftMargin 48, the overlay covers x 16 to 48
                // on top of the main divider.
                leftDividerDrawable.setBounds(left, top, leftMargin, bottom);
                leftDividerDrawable.draw(c);
            }
        }
    }


}
