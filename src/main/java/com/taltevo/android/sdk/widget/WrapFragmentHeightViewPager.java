/*
 * A ViewPager that sets its height to the height of the current page's fragment view, unless
 * setStopWrap(true) was called. It measures once as usual, asks the adapter for the current item's
 * fragment and re-measures the matching child with an unbounded height. It then measures again
 * with that height as exact.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class WrapFragmentHeightViewPager extends ViewPager {


    public WrapFragmentHeightViewPager(Context context) {
        super(context);
    }

    private boolean stopWrap;

    public WrapFragmentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass sets a measured size even on the early returns below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (stopWrap) {
            return;
        }

        // 下面遍历所有child的高度
        int currentItem = getCurrentItem();
        PagerAdapter adapter = getAdapter();
        if (adapter == null)
            return;
        Fragment fragment = null;
        if (adapter instanceof FragmentPagerAdapter) {
            // getItem's result is compared by identity with each child, so a child is resized only
            // if that fragment's view is one of the pager's children.
            fragment = ((FragmentPagerAdapter) adapter).getItem(currentItem);
        } else if (adapter instanceof FragmentStatePagerAdapter) {
            fragment = ((FragmentStatePagerAdapter) adapter).getItem(currentItem);
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // 只处理当前显示的fragment对应的child
            if (fragment != null && fragment.getView() != null && child == fragment.getView()) {
                // 测量该child的宽高
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // 得到child的高度
                int h = child.getMeasuredHeight();
                // 以该child的高度作为精确高度
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);

            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect at the next measure pass; this method does not request a new layout.
     */
    public void setStopWrap(boolean stopWrap) {
        this.stopWrap = stopWrap;
    }
}
