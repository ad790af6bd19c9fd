/*
 * Builds a horizontally scrolling strip of TextView tabs from a ViewPager's adapter and keeps it
 * in step with the pager: a page change selects the matching tab, and a tab click moves the pager.
 * No tabs appear until setViewPager has been called. notifyDataSetChanged rebuilds every tab from
 * the adapter and must be called again whenever the pages or their titles change, since nothing
 * here watches the adapter.
 */
package com.taltevo.android.vendor.main.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs bound to a ViewPager: one tab per page, titled by the adapter's page title. A tab
 * click shows its page; the tab of the shown page is selected.
 */
public class ServicePagerHelper extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private boolean shouldExpand;

    public ServicePagerHelper(Context context) {
        this(context, null);
    }

    public ServicePagerHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport lets the LinearLayout stretch to the strip's full width, which the
        // weighted tabs need when shouldExpand is on.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Tabs share the strip's width equally when true. */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    /**
     * pager must not be null; the listener added here keeps tab selection in step with swipes.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so that each click lambda keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(androidx.core.content.ContextCompat.getColorStateList(getContext(), com.taltevo.android.R.color.service_pager_tab_text));
            tab.setBackgroundResource(com.taltevo.android.R.drawable.service_pager_tab_background);
            // 12dp converted to pixels, e.g. 24px on each side at density 2.0.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // With shouldExpand, width 0 and weight 1 split the width evenly, e.g. three tabs take
            // a third each; otherwise each tab is as wide as its title.
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Marks the current page's tab, since the page listener fires only on later changes.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // A position outside the tabs, such as -1, leaves every tab unselected.
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
    }
}
