/*
 * Groups launch-pad apps into one tab per category. Each tab shows its apps on horizontally paged
 * grids of 4 columns, at most 8 apps per page. getView must run before bindData, because bindData
 * uses the views it looks up. The outer pager gets one TabViewPagerAdapter page per category, each
 * page holds an inner pager from NavigatorViewPagerAdapter, and each inner page shows a
 * GridAdapter slice. The outer adapter records pageViewHeight and paddings, and the grid's
 * ViewHolder reads them through adjustPagerHeight to size the outer pager, so these fields are
 * shared state.
 */
package com.taltevo.android.modual.standardlaunchpad.view.navigator.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.LaunchPadCategory;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.listener.OnDataListener;
import com.taltevo.android.modual.standardlaunchpad.view.navigator.widget.NavigatorTab;
import com.taltevo.android.sdk.widget.BadgeDotView;
import com.taltevo.android.sdk.widget.NoScrollViewPager;
import com.taltevo.android.sdk.widget.indicator.HorizontalStripeIndicator;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.message.rest.messaging.ModuleBadge;
import com.taltevo.rest.launchpadbase.ItemGroupDTO;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.collections4.CollectionUtils;

/**
 * <p>左右滑动tab导航</p>
 */
public class TabNavigatorView extends BaseNavigatorView implements NavigatorTab.OnTabListener {
    private NavigatorTab navigatorTab;
    private TextView titleView;
    private NoScrollViewPager viewPager;
    private List<LaunchPadCategory> tabCategories;
    private TabViewPagerAdapter tabAdapter;
    private View bgHolder;

    /**
     * Height given to the outer pager; 0 means it has not been computed since the last bindData.
     */
    private int pagerHeight;
    /**
     * Measured height of layoutPager; while 0, the layout listener in adjustPagerHeight measures
     * it and copies it to bgHolder.
     */
    private int layoutPagerHeight;
    /**
     * Unconstrained measured height of the tab page most recently built by TabViewPagerAdapter,
     * added into pagerHeight.
     */
    private int pageViewHeight;
    /**
     * Both spacings are applied to every grid page and used in the pager height formula; the shown
     * code only reads them.
     */
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    /**
     * Paddings are taken from the first inner pager that reports a non-zero value and then kept.
     */
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private View rootView;
    private View layoutPager;

    public TabNavigatorView(Activity activity, LayoutInflater inflater, int widgetStyle, Long organizationId, ItemGroupDTO groupDTO, OnDataListener onDataListener) {
        super(activity, inflater, widgetStyle, organizationId, groupDTO, onDataListener);
        tabCategories = new ArrayList<>();
    }

    @Override
    protected void bindData() {
        // LinkedHashMap keeps categories in the order of their first app; apps in categories A, B,
        // A give tabs A and B, with A holding two apps.
        Map<Long, LaunchPadCategory> map = new LinkedHashMap<>();
        if (CollectionUtils.isNotEmpty(apps)) {
            for (LaunchPadApp app : apps) {
                // Apps whose category id is null all land under the null key, because
                // LinkedHashMap accepts it.
                LaunchPadCategory category = map.get(app.getCategoryId());
                if (category == null) {
                    category = new LaunchPadCategory();
                    category.setName(app.getCategoryName());
                    category.setIconUrl(app.getCategoryIconUrl());
                    category.setLaunchPadApps(new ArrayList<>());
                    map.put(app.getCategoryId(), category);
                }
                category.getLaunchPadApps().add(app);
            }
        }

        // 导航
        tabCategories.clear();
        tabCategories.addAll(map.values());

        // Resetting both heights makes adjustPagerHeight and its layout listener measure again for
        // the new categories.
        pagerHeight = 0;
        layoutPagerHeight = 0;
        tabAdapter = new TabViewPagerAdapter(tabCategories);
        viewPager.setAdapter(tabAdapter);

        List<NavigatorTab.TabItem> tabItems = new ArrayList<>();
        String title = null;
        // The first category's name becomes the title, which is shown only when there is exactly
        // one category.
        for (int i = 0, len = tabCategories.size(); i < len; ++i) {
            LaunchPadCategory category = tabCategories.get(i);
            tabItems.add(new NavigatorTab.TabItem(category.getName()));
            if (i == 0) {
                title = category.getName();
            }
        }

        navigatorTab.setTabItemList(tabItems);
        // With one category the tab strip is hidden and the title shown; with zero categories the
        // strip stays visible and the title is hidden with null text.
        navigatorTab.setVisibility(tabCategories.size() == 1 ? View.GONE : View.VISIBLE);

        titleView.setVisibility(tabCategories.size() == 1 ? View.VISIBLE : View.GONE);
        titleView.setText(title);
    }

    @Override
    public View getView(LinearLayout linearLayout, ViewGroup container) {
        // These lookups must happen before bindData, which dereferences every one of these views.
        View view = inflater.inflate(R.layout.navigator_tab, container, false);
        navigatorTab = view.findViewById(R.id.navigator_tab);
        titleView = view.findViewById(R.id.tv_title);
        viewPager = view.findViewById(R.id.view_pager);
        bgHolder = view.findViewById(R.id.bg_holder);
        layoutPager = view.findViewById(R.id.layout_pager);
        initListeners();

        rootView = view;
        return view;
    }

    @Override
    public boolean isDataEmpty() {
        // Reflects the last bindData; before any bind the list is the empty one made in the
        // constructor.
        return CollectionUtils.isEmpty(tabCategories);
    }

    @Override
    public void updateAppearanceStyle(int widgetStyle) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab selection is the only shown path that changes the outer page.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void initListeners() {
        navigatorTab.setOnTabListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Waits for the first layout pass where layoutPager has a non-zero width, gives bgHolder
        // that width, then unregisters; zero-width passes leave it registered. The SDK check picks
        // the removal method available on the running version.
        layoutPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int layoutWidth = 0;

            @Override
            public void onGlobalLayout() {
                layoutWidth = layoutPager.getWidth();
                if (layoutWidth > 0) {
                    // The cast requires bgHolder's parent to be a FrameLayout, or it throws
                    // ClassCastException.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bgHolder.getLayoutParams();
                    layoutParams.width = layoutWidth;
                    bgHolder.setLayoutParams(layoutParams);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        layoutPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        layoutPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
    }

    private void adjustPagerHeight(View parent) {
        // The height is computed once per bind, by the first grid item built. bindData resets
        // pagerHeight, so later rebinds with other categories compute a new height.
        if (pagerHeight == 0) {
            // Measures the grid item with no constraints; its natural height serves as one row
            // height.
            parent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int gridViewHeight = parent.getMeasuredHeight();

            // maxRow is the row count of the fullest category at 4 columns: 5 apps give 5/4 = 1
            // plus 1 for the remainder, so 2 rows; 3 apps give 1 row.
            int maxRow = 0;
            for (LaunchPadCategory category : tabCategories) {
                int itemCount = category.getLaunchPadApps() == null ? 0 : category.getLaunchPadApps().size();
                int row = itemCount / 4 + (itemCount % 4 > 0 ? 1 : 0);
                if (row > maxRow) {
                    maxRow = row;
                }
            }

            // Capped at 2 because a grid page holds at most 8 apps, which is 2 rows of 4.
            maxRow = maxRow > 2 ? 2 : maxRow;

            // After the next layout, and only while layoutPagerHeight is 0, measures layoutPager,
            // gives bgHolder that height and unregisters.
            layoutPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (layoutPagerHeight == 0) {
                        layoutPager.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        layoutPagerHeight = layoutPager.getMeasuredHeight();

                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bgHolder.getLayoutParams();
                        layoutParams.height = layoutPager.getMeasuredHeight();
                        bgHolder.setLayoutParams(layoutParams);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            layoutPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            layoutPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            });

            // Example: item height 80, maxRow 2, verticalSpacing 0, pageViewHeight 30, padding 10
            // top and 10 bottom gives 160 + 0 + 30 + 10 + 10 = 210. With maxRow 1 the spacing term
            // drops out.
            pagerHeight = maxRow * gridViewHeight + (maxRow - 1) * verticalSpacing + pageViewHeight + paddingTop + paddingBottom;
            // The cast requires the outer pager's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.height = pagerHeight;
            viewPager.setLayoutParams(layoutParams);
        }
    }

    /**
     * One page per category; destroyed pages go onto a stack and are reused by later
     * instantiateItem calls.
     */
    private class TabViewPagerAdapter extends PagerAdapter {
        private List<LaunchPadCategory> categories;
        private Stack<View> recycledViews;

        public TabViewPagerAdapter(List<LaunchPadCategory> categories) {
            this.categories = categories;
            this.recycledViews = new Stack<>();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            container.removeView(view);
            // A recycled page keeps its inner pager, but instantiateItem gives it a new adapter
            // and new listeners.
            this.recycledViews.push(view);
        }

        @Override
        public int getCount() {
            return categories == null ? 0 : categories.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View child = null;
            // Emptiness is checked first, so the guarded pop normally succeeds; otherwise a new
            // page is inflated.
            if (recycledViews != null && !recycledViews.empty()) {
                try {
                    child = recycledViews.pop();
                } catch (Exception ignored) {
                }
            }

            if (child == null) {
                child = View.inflate(container.getContext(), R.layout.pager_tab_navigator, null);
            }

            // Measured before the new inner adapter is attached; the result becomes pageViewHeight
            // below.
            child.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            ViewPager viewPager = child.findViewById(R.id.viewpager_grid);
            HorizontalStripeIndicator indicator = child.findViewById(R.id.indicator);
            // Each call builds a new inner adapter over this category's apps.
            NavigatorViewPagerAdapter adapter = new NavigatorViewPagerAdapter(TabNavigatorView.this.activity, categories.get(position).getLaunchPadApps());
            viewPager.setAdapter(adapter);

            container.addView(child);

            indicator.setCount(adapter.getCount());
            // With one or no pages the indicator becomes INVISIBLE, so it is hidden but still
            // takes space.
            indicator.setVisibility(adapter.getCount() <= 1 ? View.INVISIBLE : View.VISIBLE);
            final HorizontalStripeIndicator finalIndicator = indicator;
            // Clearing first keeps a recycled pager from piling up listeners that would still
            // drive its earlier indicator.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    finalIndicator.setCurrentIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            pageViewHeight = child.getMeasuredHeight();
            // Once set, the padding is not read again from later pagers.
            if (paddingTop == 0) {
                paddingTop = viewPager.getPaddingTop();
            }

            if (paddingBottom == 0) {
                paddingBottom = viewPager.getPaddingBottom();
            }

            return child;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Pages one category's apps, 8 per page, with each page built as a new GridView.
     */
    private class NavigatorViewPagerAdapter extends PagerAdapter {
        private Context context;
        private List<LaunchPadApp> apps;

        public NavigatorViewPagerAdapter(Context context, List<LaunchPadApp> apps) {
            this.context = context;
            this.apps = apps;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Rounds up: 17 apps give 2 + 1 = 3 pages, 16 give 2, and an empty list gives 0.
            return apps == null ? 0 : (apps.size() / 8 + (apps.size() % 8 == 0 ? 0 : 1));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The cast requires the page layout's root to be a GridView. Pages are inflated anew
            // every time and never reused.
            GridView child = (GridView) View.inflate(container.getContext(), R.layout.layout_tab_navigator_page, null);
            child.setNumColumns(4);
            child.setHorizontalSpacing(horizontalSpacing);
            child.setVerticalSpacing(verticalSpacing);
            // The page index maps to a start offset, so page 2 starts at app 16.
            child.setAdapter(new GridAdapter(context, apps, position * 8));
            container.addView(child);
            return child;
        }
    }

    /**
     * Shows a slice of at most 8 apps starting at offset within the category's list.
     */
    private class GridAdapter extends BaseAdapter {
        private List<LaunchPadApp> apps;
        private int offset;

        public GridAdapter(Context context, List<LaunchPadApp> apps, int offset) {
            this.apps = apps;
            this.offset = offset;
        }

        @Override
        public int getCount() {
            // With 17 apps, offset 16 gives 17 - 16 = 1 item and offset 8 gives 8; with 16 apps,
            // offset 8 gives 16 - 8 = 8.
            return apps == null ? 0 : (offset + 8 >= apps.size() ? (apps.size() - offset) : 8);
        }

        @Override
        public LaunchPadApp getItem(int position) {
            // position is relative to the slice, so the offset is added back.
            return apps.get(offset + position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are slice positions, so they repeat across pages.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // New views get a holder stored in their tag; recycled views reuse it, so setup
                // such as the click listener and the height check runs once per view.
                convertView = inflater.inflate(R.layout.navigator_item_default, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.bindView(getItem(position));
            return convertView;
        }

        private class ViewHolder implements View.OnClickListener {
            private NetworkImageView icon;
            private TextView descText;
            private BadgeDotView badge;
            private LaunchPadApp app;

            public ViewHolder(View parent) {
                icon = parent.findViewById(R.id.img);
                descText = parent.findViewById(R.id.tv_desc);
                // The badge is kept in the icon's tag, so each icon view gets at most one badge.
                badge = (BadgeDotView) icon.getTag();
                if (badge == null) {
                    badge = new BadgeDotView(icon.getContext());
                    int offsetPx = 5;
                    badge.setOffset(offsetPx, offsetPx + 2, offsetPx, 0);
                    badge.setTargetView(icon);
                    icon.setTag(badge);
                }

                parent.setOnClickListener(this);
                // Every new holder calls this, but only the first after a bindData computes a
                // height.
                adjustPagerHeight(parent);
            }

            public void bindView(LaunchPadApp app) {
                this.app = app;
                RequestManager.applyPortrait(icon, R.drawable.uikit_default_icon, app.getIconUrl());
                descText.setText(app.getName());

                ModuleBadge moduleBadge = app.getModuleBadge();
                // count falls back to 0 when the badge or its count is null.
                int count = moduleBadge != null ? (moduleBadge.getCountNum() == null ? 0 : moduleBadge.getCountNum()) : 0;
                if (moduleBadge != null) {
                    int badgeType = moduleBadge.getBadgeType() == null ? 0 : moduleBadge.getBadgeType();
                    badge.setCount(count);
                    // Type 0 or null shows the count in ELLIPSIS mode, with wider left and right
                    // offsets above 9; a count of 12 gives offsets 12, 7, 12, 0. Other types use
                    // DEFAULT mode with fixed offsets.
                    if (badgeType == 0) {
                        if (count > 9) {
                            int offsetPx = 7;
                            badge.setOffset(5 + offsetPx, offsetPx, 5 + offsetPx, 0);
                        } else {
                            int offsetPx = 7;
                            badge.setOffset(offsetPx, offsetPx, offsetPx, 0);
                        }
                        badge.setDotMode(BadgeDotView.DotMode.ELLIPSIS);
                    } else {
                        badge.setOffset(5, 7, 5, 0);
                        badge.setDotMode(BadgeDotView.DotMode.DEFAULT);
                    }
                } else {
                    // Hiding is needed because a recycled view may still show the badge of the app
                    // it held before.
                    badge.hide();
                }
            }

            @Override
            public void onClick(View v) {
                // app stays null until bindView runs, and clicks are ignored until then.
                if (app != null) {
                    // Forwards to the app's router, passing its access control type.
                    ModuleDispatchingController.forward(activity, app.getAccessControlType(), app.getRouter());
                }
            }
        }
    }

}
