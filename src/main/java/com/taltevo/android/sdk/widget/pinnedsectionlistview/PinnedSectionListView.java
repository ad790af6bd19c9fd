/*
 * Extends ListView with three overlays it draws itself after its rows: a copy of the current
 * section header, a letter index bar and a letter preview. On every draw pass, dispatchDraw calls
 * updatePinnedView. That method walks back from the first visible row to the nearest pinned row,
 * rebuilds the header view through the adapter when the section changes, and works out how far the
 * next header pushes it up. The bar and preview are not added as children: onLayout and
 * showPreview measure and place them, dispatchDraw paints them, and dispatchTouchEvent hands a
 * gesture that starts on the bar to the bar. Setting pinnedPosition to -1 forces the header to be
 * rebuilt.
 */
package com.taltevo.android.sdk.widget.pinnedsectionlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose current section header stays pinned at the top (pushed up by the next one),
 * with an optional letter index bar on the right and a preview of the touched letter.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Tells which item view types are section headers.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Header row built by the adapter and drawn by hand, never attached as a child; it is laid out
     * at 0,0 with its own measured size.
     */
    private View pinnedView;
    /**
     * Adapter position of the row shown in pinnedView; -1 means none, or that the view must be
     * rebuilt on the next draw.
     */
    private int pinnedPosition = -1;
    /**
     * Vertical shift of the drawn header, 0 or negative while the next header pushes it up.
     */
    private int pinnedOffset;
    private boolean shadowVisible = true;
    /**
     * Shade below the header, fading from translucent black to transparent; its 4dp height is set
     * at draw time.
     */
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x30000000, 0x00000000});
    private IndexBarView indexBarView;
    private View previewView;
    /**
     * True only while a letter is previewed and previewView is set; dispatchDraw paints the
     * preview only then.
     */
    private boolean previewShown;
    /**
     * Decided on ACTION_DOWN and kept for the whole gesture, so a drag that leaves the bar still
     * scrolls by letter.
     */
    private boolean touchingIndexBar;
    /**
     * Any data change marks the header for rebuild, since the row at pinnedPosition may now hold
     * other content.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            pinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            pinnedPosition = -1;
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter's
        // changes reset the header.
        ListAdapter old = getAdapter();
        if (old != null) {
            old.unregisterDataSetObserver(dataSetObserver);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        super.setAdapter(adapter);
        pinnedPosition = -1;
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    public void setIndexBarView(IndexBarView indexBarView) {
        this.indexBarView = indexBarView;
        requestLayout();
    }

    /**
     * A view with a TextView (itself or its first child) that shows the touched index letter.
     */
    public void setPreviewView(View previewView) {
        this.previewView = previewView;
        requestLayout();
    }

    /**
     * Called by IndexBarView with the touched letter, or with null to hide the preview.
     */
    void showPreview(String letter) {
        previewShown = letter != null && previewView != null;
        if (previewShown) {
            // Uses the preview itself or its first child as the text view; if neither is a
            // TextView the preview still shows, with its text unchanged.
            TextView text = previewView instanceof TextView ? (TextView) previewView
                    : previewView instanceof ViewGroup && ((ViewGroup) previewView).getChildAt(0) instanceof TextView
                    ? (TextView) ((ViewGroup) previewView).getChildAt(0) : null;
            if (text != null) {
                text.setText(letter);
            }
            // Measured and centred on each call because it is not a child, e.g. a 1080x1600 list
            // and a 200x200 preview give left 440, top 700.
            measureChild(previewView);
            int left = (getWidth() - previewView.getMeasuredWidth()) / 2;
            int top = (getHeight() - previewView.getMeasuredHeight()) / 2;
            previewView.layout(left, top, left + previewView.getMeasuredWidth(), top + previewView.getMeasuredHeight());
        }
        invalidate();
    }

    private void measureChild(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // A positive width or height in the layout params is used exactly; MATCH_PARENT,
        // WRAP_CONTENT and 0 fall back to at most the list's size.
        int widthSpec = params != null && params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
        int heightSpec = params != null && params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (indexBarView != null) {
            ViewGroup.LayoutParams params = indexBarView.getLayoutParams();
            // The default width is 24dp, e.g. 72 px at density 3. The bar sits flush right at full
            // height, on top of the rows.
            int width = params != null && params.width > 0 ? params.width : Math.round(24 * getResources().getDisplayMetrics().density);
            indexBarView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            indexBarView.layout(getWidth() - width, 0, getWidth(), getHeight());
        }
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return adapter instanceof PinnedSectionListAdapter && position >= 0 && position < adapter.getCount()
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinnedView() {
        ListAdapter adapter = getAdapter();
        int first = getFirstVisiblePosition();
        int section = first;
        // Walks back to the nearest pinned row; with an adapter that is not a
        // PinnedSectionListAdapter no row is pinned, so section ends at -1.
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        // No header at or above the first row, so nothing is pinned.
        if (section < 0) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        if (section != pinnedPosition || pinnedView == null) {
            // The old view is passed as convert view only while pinnedPosition is valid; after a
            // reset the adapter gets null and builds a fresh view.
            pinnedView = adapter.getView(section, pinnedPosition >= 0 ? pinnedView : null, this);
            pinnedPosition = section;
            // Width is exactly the list's width minus horizontal padding and height is as tall as
            // the row wants; dispatchDraw shifts it by the left padding.
            pinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        }
        // the next header pushes the pinned one up
        pinnedOffset = 0;
        // Starts at child 1, because child 0 is the row at first. Only the first header below it
        // is checked, e.g. a 48 px header and the next top at 30 give pinnedOffset -18.
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(adapter, first + i)) {
                int nextTop = getChildAt(i).getTop();
                if (nextTop < pinnedView.getHeight()) {
                    pinnedOffset = nextTop - pinnedView.getHeight();
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The header is only drawn when there is an adapter and at least one row on screen.
        if (getAdapter() != null && getChildCount() > 0) {
            updatePinnedView();
            if (pinnedView != null) {
                // Save and restore keep the translate from shifting the bar and preview drawn
                // next.
                int save = canvas.save();
                canvas.translate(getPaddingLeft(), pinnedOffset);
                pinnedView.draw(canvas);
                if (shadowVisible) {
                    shadow.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(), pinnedView.getHeight() + Math.round(4 * getResources().getDisplayMetrics().density));
                    shadow.draw(canvas);
                }
                canvas.restoreToCount(save);
            }
        }
        if (indexBarView != null) {
            int save = canvas.save();
            // The bar's onDraw works in its own coordinates, so the canvas moves to the bounds
            // onLayout gave it.
            canvas.translate(indexBarView.getLeft(), indexBarView.getTop());
            indexBarView.draw(canvas);
            canvas.restoreToCount(save);
        }
        if (previewShown) {
            int save = canvas.save();
            canvas.translate(previewView.getLeft(), previewView.getTop());
            previewView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (indexBarView != null) {
            // Any x at or right of the bar's left edge counts as on the bar, over its full height.
            boolean onBar = ev.getX() >= indexBarView.getLeft();
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchingIndexBar = onBar;
            }
            if (touchingIndexBar) {
                // A copy is shifted into the bar's coordinates for its onTouchEvent and recycled
                // after use.
                MotionEvent local = MotionEvent.obtain(ev);
                local.offsetLocation(-indexBarView.getLeft(), -indexBarView.getTop());
                indexBarView.onTouchEvent(local);
                local.recycle();
                if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    touchingIndexBar = false;
                }
                // Consumes every event of a bar gesture, so the list itself neither scrolls nor
                // clicks during it.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
