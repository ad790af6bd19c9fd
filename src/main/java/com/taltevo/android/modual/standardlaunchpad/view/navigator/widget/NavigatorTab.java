/*
 * Shows a horizontal row of text tabs over a custom-drawn background strip. The FrameLayout stacks
 * a TabBg view under a TabLayout. Selecting a tab updates the custom view's selected state,
 * forwards the event to the optional OnTabListener and moves TabBg's highlighted cell to the tab's
 * position. setTabItemList rebuilds the tabs from titles and tells TabBg how many cells to divide
 * its width into, so nothing is drawn until it has been called.
 */
package com.taltevo.android.modual.standardlaunchpad.view.navigator.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.zltablayout.tabview.BaseTabView;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class NavigatorTab extends FrameLayout implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;

    private LayoutInflater inflater;

    /**
     * Optional; every callback checks it for null, so events are simply not forwarded when it is
     * unset.
     */
    private OnTabListener tabListener;

    private TabBg tabBg;

    public NavigatorTab(@NonNull Context context) {
        super(context);
        initView();
    }

    public NavigatorTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NavigatorTab(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){

        inflater = LayoutInflater.from(getContext());

        // Added first so it sits behind the TabLayout and its highlighted cell shows through; it
        // starts with a count of 0, which draws nothing until setTabItemList runs.
        tabBg = new TabBg(getContext(), 0);

        addView(tabBg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tabLayout = new TabLayout(getContext());
        // Hides TabLayout's own underline, leaving TabBg's highlighted cell as the only selection
        // marker.
        tabLayout.setSelectedTabIndicatorHeight(0);

        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The bar listens to its own TabLayout; TabLayout selects the first tab added to an empty
        // bar, so filling the list also fires onTabSelected for position 0.
        tabLayout.addOnTabSelectedListener(this);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        if (tab.getCustomView() instanceof BaseTabView) {

            ((BaseTabView) tab.getCustomView()).onSelected();
        }

        if (tabListener != null) {

            tabListener.onTabSelected(tab);
        }

        // The custom view's onSelected hook and the listener both run before the view's selected
        // flag is set and before TabBg moves.
        tab.getCustomView().setSelected(true);

        // The tab position doubles as the TabBg cell index, so tab order must match the order of
        // the item list.
        tabBg.setIndex(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

        tab.getCustomView().setSelected(false);

        if (tabListener != null) {

            tabListener.onTabUnselected(tab);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

        if (tabListener != null) {

            tabListener.onTabReselected(tab);
        }
    }

    public void setOnTabListener(OnTabListener tabListener){

        this.tabListener = tabListener;
    }

    public void setTabItemList(List<TabItem> tabItemList) {
        // Tabs are cleared before the empty check, so a null or empty list empties the bar and
        // TabBg's count is reset to 0.
        tabLayout.removeAllTabs();

        if (tabItemList == null || tabItemList.size() == 0) {

            tabBg.setCount(0);

            return;
        }

        for (TabItem tabItem : tabItemList) {

            final TabLayout.Tab tab = tabLayout.newTab();

            // Inflated without a parent, so the layout root's own layout params are not applied;
            // the TextView becomes the tab's whole custom view, which onTabSelected later checks
            // against BaseTabView.
            TextView title = (TextView) inflater.inflate(R.layout.item_navigator_tab, null);

            title.setText(tabItem.title);

            tab.setCustomView(title);

            tabLayout.addTab(tab);
        }

        tabBg.setCount(tabItemList.size());
    }

    public interface OnTabListener {

        void onTabSelected(TabLayout.Tab tab);

        void onTabUnselected(TabLayout.Tab tab);

        void onTabReselected(TabLayout.Tab tab);
    }

    public static class TabItem {

        private String title;

        public TabItem(String title){

            this.title = title;
        }

        public TabItem(String title, int i){

            this.title = title;
        }

    }

    /**
     * Paints the strip behind the tabs: a background across the full width, the selected cell in
     * white, and two 20-pixel triangles that flare out from the bottom corners of that cell into
     * its neighbours.
     */
    private class TabBg extends View {

        private int count = 0;

        private int index = 0;

        private float tabWidth = 0;

        private Paint bgPaint = new Paint();

        private Paint indicatorPaint = new Paint();

        private Path leftPath = new Path();

        private Path rightPath = new Path();

        public TabBg(Context context, int count) {
            super(context);

            this.count = count;

            bgPaint.setAntiAlias(true);
            bgPaint.setColor(Color.parseColor("#F8F8F8"));

            indicatorPaint.setAntiAlias(true);
            indicatorPaint.setStyle(Paint.Style.FILL);
            indicatorPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.white));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (count == 0) return;

            // Recomputed on every draw from the current width. For example, width 300 with 3 tabs
            // gives 100 per cell; with index 1 the white cell spans x 100 to 200, the left
            // triangle has corners (80,h),(100,h),(100,0) and the right one
            // (200,0),(200,h),(220,h).
            tabWidth = getWidth() * 1.0f / count;
            canvas.drawRect(new RectF(0, 0, getWidth(), getHeight()), bgPaint);

            canvas.drawRect(new RectF(index * tabWidth, 0, (index + 1) * tabWidth, getHeight()), indicatorPaint);

            leftPath.reset();

            // There is no left flare for the first cell, which would reach past x 0; the right
            // flare is likewise skipped for the last cell.
            if (index != 0) {

                leftPath.moveTo(index * tabWidth - 20, getHeight());
                leftPath.lineTo(index * tabWidth, getHeight());
                leftPath.lineTo(index * tabWidth, 0);

                canvas.drawPath(leftPath, indicatorPaint);
            }

            rightPath.reset();

            if (index != count - 1) {

                rightPath.moveTo((index + 1) * tabWidth, 0);
                rightPath.lineTo((index + 1) * tabWidth, getHeight());
                rightPath.lineTo((index + 1) * tabWidth + 20, getHeight());

                canvas.drawPath(rightPath, indicatorPaint);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        /**
         * Both setters only store the value and invalidate; callers are expected to keep index
         * below count.
         */
        public void setCount(int count) {

            this.count = count;

            invalidate();
        }

        public void setIndex(int index) {

            this.index = index;

            invalidate();
        }
    }
}
