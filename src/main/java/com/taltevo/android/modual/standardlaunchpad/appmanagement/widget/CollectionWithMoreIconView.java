/*
 * Builds a horizontal row of item views from a small adapter and, when they do not all fit, trims
 * trailing items and shows a fixed-size "more" view in their place. refreshViews rebuilds one
 * child per adapter position. onLayout then removes children from the end until their widths, the
 * spacing and the reserved more-icon width fit in the view. If fewer children remain than the
 * adapter holds, onLayout places the more view by hand after them. Data changes come through a
 * DataSetObserver that is registered while the view is attached and whenever an adapter is set;
 * each change rebuilds the row and requests a new layout.
 */
package com.taltevo.android.modual.standardlaunchpad.appmanagement.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;

public class CollectionWithMoreIconView extends LinearLayout {

    /**
     * Created in readAttributes, which every constructor calls, so it exists before any adapter is
     * registered; the same instance is always used to register and unregister.
     */
    private DataSetObserver dataSetObserver;
    /**
     * Wrap-content default, replaced by the exact measured size of the more view when the
     * more_icon attribute is set.
     */
    private LinearLayout.LayoutParams moreIconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    private BaseAdapter adapter;
    private View moreIconView;
    private int itemSpacing;
    /**
     * Stays 0 when no more_icon attribute is given, so the fit test in onLayout then reserves no
     * room for it.
     */
    private int moreIconWidth;
    private int moreIconHeight;
    /**
     * 所有child的宽度，不算margin
     */
    private int childrenWidth;

    public CollectionWithMoreIconView(Context context) {
        super(context);
        readAttributes(null);
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != adapter) {
            // Unregister first because DataSetObservable throws if the same observer is registered
            // twice, and setAdapter may already have registered it before attach.
            adapter.unregisterDataSetObserver(dataSetObserver);
            adapter.registerDataSetObserver(dataSetObserver);
            refreshViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (null != adapter) {
            // Without this the adapter would keep rebuilding a detached view and hold a reference
            // to it.
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The superclass lays out the children first, so their widths are known for the fit test
        // below.
        super.onLayout(changed, left, top, right, bottom);
        int maxWidth = getWidth();
        int maxHeight = getHeight();
        if (null != moreIconView && moreIconView.getParent() == this) {
            // The more view is taken out before summing widths so it is never counted as an item;
            // the in-layout variant avoids requesting another layout.
            removeViewInLayout(moreIconView);
        }
        int count = getChildCount();

        childrenWidth = 0;
        for (int i = 0; i < count; i++) {
            childrenWidth += getChildAt(i).getWidth();
        }

        // Spacing is counted once per remaining child. Example: width 300, spacing 10, icon 40,
        // three children 80 wide: 240+30+40=310 > 300, so the last is removed; 160+20+40=220 fits
        // and two children stay.
        while (count > 0 && childrenWidth + (itemSpacing * count) + moreIconWidth > maxWidth) {
            View lastChild = getChildAt(getChildCount() - 1);
            removeViewAt(getChildCount() - 1);
            count = getChildCount();
            childrenWidth -= lastChild.getWidth();
        }
        // The more view appears only when trimming dropped items, i.e. fewer children remain than
        // the adapter's count.
        if (null != adapter && count < adapter.getCount()) {
            //add "more icon view"
            if (null != moreIconView && moreIconView.getParent() == null) {
                addViewInLayout(moreIconView, -1, moreIconLayoutParams);
                // Placed right after the last kept child and centred vertically. Example: height
                // 60 and icon height 20 give top 20, bottom 40. It is laid out directly because it
                // was added during layout and was measured once in readAttributes.
                moreIconView.layout(childrenWidth + (itemSpacing * count),
                        (maxHeight - moreIconHeight) / 2,
                        childrenWidth + (itemSpacing * count) + moreIconWidth,
                        (maxHeight - moreIconHeight) / 2 + moreIconHeight);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        invalidate();
    }

    public void setAdapter(BaseAdapter adapter) {
        // A null adapter is ignored, so the current adapter and its children stay in place.
        if (null != adapter) {
            if (null != this.adapter) {
                this.adapter.unregisterDataSetObserver(dataSetObserver);
            }
            this.adapter = adapter;
            this.adapter.registerDataSetObserver(dataSetObserver);
            refreshViews();
            invalidate();
        }
    }

    private void readAttributes(@Nullable AttributeSet attrs) {
        // In the one-argument constructor attrs is null, so only default values apply.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CollectionWithMoreIconView);
        itemSpacing = a.getDimensionPixelOffset(R.styleable.CollectionWithMoreIconView_item_pacing, 0);
        int resId = a.getResourceId(R.styleable.CollectionWithMoreIconView_more_icon, 0);
        if (resId != 0) {
            moreIconView = LayoutInflater.from(getContext()).inflate(resId, null);

            // measure(0, 0) is an unspecified spec, so the more view takes its natural size, which
            // is then fixed for the life of this view.
            moreIconView.measure(0, 0);
            moreIconWidth = moreIconView.getMeasuredWidth();
            moreIconHeight = moreIconView.getMeasuredHeight();
            moreIconLayoutParams = new LayoutParams(moreIconWidth, moreIconHeight);
        }
        a.recycle();
        // onChanged rebuilds the children and requests layout so the trimming in onLayout runs
        // again; onInvalidated adds nothing beyond the default.
        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refreshViews();
                requestLayout();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
            }
        };
    }

    public CollectionWithMoreIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public CollectionWithMoreIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void refreshViews() {
        // Every call discards all children, including the more view, and recreates one view per
        // adapter position; a null or empty adapter leaves the row empty.
        removeAllViews();
        childrenWidth = 0;
        if (null == adapter || adapter.getCount() == 0) {
            return;
        }
        setGravity(Gravity.CENTER_VERTICAL);
        int count = adapter.getCount();
        View itemView;
        for (int i = 0; i < count; i++) {
            // The subclass must return a new, non-null view for each position, because each one is
            // added as a child here.
            itemView = adapter.getView(i);
            addView(itemView);
            if (i < count - 1) {
                // addView gives the child LinearLayout params, so the cast holds. Every item
                // except the last gets a right margin equal to itemSpacing.
                LayoutParams itemLayoutParams = (LayoutParams) itemView.getLayoutParams();
                itemLayoutParams.rightMargin = itemSpacing;
            }
        }
    }

    /**
     * Minimal adapter: subclasses override getCount and getView (and optionally getItem) and call
     * notifyDataSetChanged to make every registered view rebuild.
     */
    public static abstract class BaseAdapter {

        private final DataSetObservable dataSetObservable = new DataSetObservable();

        public void notifyDataSetChanged() {
            dataSetObservable.notifyChanged();
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            dataSetObservable.registerObserver(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            // DataSetObservable throws IllegalStateException for an observer that is not
            // registered; catching it lets callers unregister unconditionally, as setAdapter and
            // onAttachedToWindow do.
            try {
                dataSetObservable.unregisterObserver(observer);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        /**
         * Defaults describe an empty adapter, which leaves the row empty.
         */
        public int getCount() {
            return 0;
        }

        public Object getItem(int position) {
            return null;
        }

        public View getView(int position) {
            return null;
        }
    }
}
