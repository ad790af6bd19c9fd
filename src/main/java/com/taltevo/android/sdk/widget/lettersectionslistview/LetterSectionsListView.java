/*
 * Paints a BaseSectionsAdapter's section headers over the rows of a pinned-section list. After the
 * children are drawn, dispatchDraw maps each child to an adapter position. For each section it
 * meets, it gets that section's header view, reusing a cached one, then measures, lays out and
 * draws it at the left padding.
 */
package com.taltevo.android.sdk.widget.lettersectionslistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.taltevo.android.sdk.widget.pinnedsectionlistview.IndexBarView;
import com.taltevo.android.sdk.widget.pinnedsectionlistview.PinnedSectionListView;

/**
 * A list of a BaseSectionsAdapter's sections that draws each visible section's header view at the
 * left of the section's first row; the header of the top section stays at the top until the
 * section's last row pushes it up. The letter index bar can be shown or hidden.
 */
public class LetterSectionsListView extends PinnedSectionListView {

    private BaseSectionsAdapter sectionsAdapter;
    /**
     * Holds one header view per section, handed back to getSectionHeaderView as its convertView;
     * setAdapter clears it because the old views belong to the old adapter.
     */
    private final SparseArray<View> headers = new SparseArray<>();
    private IndexBarView indexBar;
    private boolean indexBarVisible = true;

    public LetterSectionsListView(Context context) {
        super(context);
    }

    public LetterSectionsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSectionsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        headers.clear();
        // Any other adapter leaves sectionsAdapter null, and dispatchDraw then draws no headers.
        sectionsAdapter = adapter instanceof BaseSectionsAdapter ? (BaseSectionsAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    public void setIndexBarView(IndexBarView indexBarView) {
        indexBar = indexBarView;
        // The bar is kept even while hidden, so setIndexBarVisibility(true) can hand it back to
        // the superclass.
        super.setIndexBarView(indexBarVisible ? indexBarView : null);
    }

    public void setIndexBarVisibility(boolean visibility) {
        indexBarVisible = visibility;
        super.setIndexBarView(visibility ? indexBar : null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Headers are drawn after the children so they paint over the rows.
        super.dispatchDraw(canvas);
        if (sectionsAdapter == null || getChildCount() == 0) {
            return;
        }
        int count = sectionsAdapter.getCount();
        // Subtracting the list's header views turns the first child's list position into an
        // adapter position; children outside the adapter range are list headers or footers and are
        // skipped.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        int drawnSection = -1;
        for (int i = 0; i < getChildCount(); i++) {
            int position = first + i;
            if (position < 0 || position >= count) {
                continue;
            }
            int section = sectionsAdapter.getSectionForPosition(position);
            // A section's rows are contiguous, so tracking drawnSection alone keeps each header to
            // one draw.
            if (section == drawnSection) {
                continue;
            }
            drawnSection = section;
            View header = sectionsAdapter.getSectionHeaderView(section, headers.get(section), this);
            headers.put(section, header);
            ViewGroup.LayoutParams params = header.getLayoutParams();
            int width = params != null && params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
            int height = params != null && params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            header.measure(width, height);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

            // the section's last visible row, whose bottom the header may not pass
            int last = i;
            while (last + 1 < getChildCount() && first + last + 1 < count
                    && sectionsAdapter.getSectionForPosition(first + last + 1) == section) {
                last++;
            }
            int top = Math.max(getChildAt(i).getTop(), 0);
            // With a 48 px header whose section's last visible row ends at 30, top becomes min(0,
            // -18) = -18, so the header moves up with that row.
            top = Math.min(top, getChildAt(last).getBottom() - header.getMeasuredHeight());

            int save = canvas.save();
            canvas.translate(getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
