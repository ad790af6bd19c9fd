/*
 * Shows TabItem names as a MagicIndicator tab strip driven by a CommonNavigator. navigatorAdapter
 * builds one TabTitleView per item with the current colors and padding, plus a line indicator.
 * refreshTabs hides the widget when there is at most one item, shows the right view if one is
 * present, and chooses adjust mode before telling the navigator to rebuild. Clicking a title moves
 * the indicator and any bound ViewPager or ViewPager2 and notifies the listener; page changes from
 * a bound pager reach the indicator through ViewPagerHelper or a registered callback.
 */
package com.taltevo.android.sdk.widget.zltablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.taltevo.android.R;
import com.taltevo.android.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class ZLTextTabLayout extends RelativeLayout implements IZLTabLayout {

    private View rightViewShadow;
    private FrameLayout rightViewContainer;

    private List<TabItem> tabItems = new ArrayList<>();

    /**
     * Horizontal title padding, set in initViews: normalPadding (20dp) is used in scrolling mode
     * and adjustPadding (6dp) in adjust mode.
     */
    private int normalPadding;
    private int adjustPadding;

    @ColorInt
    private int normalTextColor = DEFAULT_TEXT_NORMAL_COLOR;
    @ColorInt
    private int highlightTextColor = DEFAULT_TEXT_HIGHLIGHT_COLOR;

    @ColorInt
    private int backgroundColor = DEFAULT_BACKGROUNDCOLOR;

    private ViewPager2 viewPager2;
    private ViewPager viewPager;

    private MagicIndicator magicIndicator;
    private CommonNavigator navigator;


    public ZLTextTabLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ZLTextTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ZLTextTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 为了使用的方便，合并除了ZLTabLayout之外相关的配置项目，
     * 因为，底层使用的Indicator等样式要从新配置的
     */
    public void configColor(@ColorInt int background, @ColorInt int normalTextColor, @ColorInt int highlightTextColor) {
        backgroundColor = background;
        this.normalTextColor = normalTextColor;
        this.highlightTextColor = highlightTextColor;
        // The adapter reads these colors only when it builds views, so the rebuild inside
        // refreshTabs is what applies them to titles already shown.
        refreshTabs(); //刷新背景色的配置颜色
    }

    public void removeRightViews() {
        rightViewContainer.removeAllViews();
        rightViewContainer.setVisibility(GONE);
        refreshTabs();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public void setRightView(View view) {
        rightViewContainer.removeAllViews();
        rightViewContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A non-empty container makes refreshTabs show it and turn adjust mode off.
        refreshTabs();
    }

    private OnTabSelectedListener tabSelectedListener;
    /**
     * CommonNavigator reads this adapter on each notifyDataSetChanged; getCount treats a null list
     * as empty.
     */
    private CommonNavigatorAdapter navigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return tabItems == null ? 0 : tabItems.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, int index) {
            TabTitleView titleView = new TabTitleView(context);
            titleView.setText(tabItems.get(index).getName());
            titleView.setTextSize(14);
            titleView.setNormalColor(normalTextColor);
            titleView.setSelectedColor(highlightTextColor);
            // Padding is fixed when each view is built, so the views have to be rebuilt after
            // adjust mode changes, as refreshTabs does.
            if (navigator.isAdjustMode()) {
                titleView.setPadding(adjustPadding, 0, adjustPadding, 0);
            } else {
                titleView.setPadding(normalPadding, 0, normalPadding, 0);
            }

            //未选中 -> DEFAULT ，选中 -> DEFAULT_BOLD
            titleView.setNormalTypeface(Typeface.DEFAULT);
            titleView.setSelectedTypeface(Typeface.DEFAULT_BOLD);
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click moves the indicator and a bound ViewPager or ViewPager2.
                    magicIndicator.onPageSelected(index);
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                    if (viewPager2 != null) {
                        viewPager2.setCurrentItem(index);
                    }

                    // In the shown code the listener is called only here, on a click; pages
                    // reached by swiping do not reach it.
                    if (tabSelectedListener != null) {
                        tabSelectedListener.onTabSelected(index);
                    }
                }
            });

            return titleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // Wrap-content mode sizes the line to the title text, and a radius of half the 2dp
            // height rounds its ends.
            indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
            indicator.setLineHeight(DensityUtils.dp2px(context, 2));
            indicator.setRoundRadius(indicator.getLineHeight() / 2f);
            indicator.setColors(highlightTextColor);
            return indicator;
        }
    };


    /**
     * Adjust mode starts on; refreshTabs sets it again from the right view and the item count.
     */
    private void initViews() {
        normalPadding = DensityUtils.dp2px(getContext(), 20);
        adjustPadding = DensityUtils.dp2px(getContext(), 6);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_zl_text_tablayout, this);

        magicIndicator = findViewById(R.id.magic_indicator);
        navigator = new CommonNavigator(getContext());
        navigator.setAdjustMode(true);

        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);

        rightViewShadow = findViewById(R.id.iv_right_view_shadow);
        rightViewContainer = findViewById(R.id.layout_right_view);
    }

    /**
     * 设置所有的 title 的参数 和 color
     */
    private void refreshTabs() {
        // A null list passed to setTabItems becomes an empty one, which hides the widget below.
        if (tabItems == null) {
            tabItems = new ArrayList<>();
        }
        // This first rebuild runs before the early return, so the strip matches the new item count
        // even while hidden.
        navigator.notifyDataSetChanged();

        int count = tabItems.size();
        if (count <= 1) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        setBackgroundColor(backgroundColor);
        // The shadow view takes the same visibility as the right view container.
        rightViewContainer.setVisibility(rightViewContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        rightViewShadow.setVisibility(rightViewContainer.getVisibility());

        setBackgroundColor(backgroundColor);
        rightViewContainer.setBackgroundColor(backgroundColor);

        // A visible right view or six or more items means scrolling; up to five items share the
        // width in adjust mode.
        if (rightViewContainer.getVisibility() == View.VISIBLE) {
            navigator.setAdjustMode(false);
        } else if (tabItems.size() <= 5) {
            navigator.setAdjustMode(true);
        } else {
            navigator.setAdjustMode(false);
        }

        // A second rebuild, so the titles get the padding for the adjust mode just chosen.
        navigator.notifyDataSetChanged();
    }

    @Override
    public void setTabItems(List<TabItem> items) {
        tabItems = items;
        refreshTabs();
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        this.viewPager = viewPager;
        if (this.viewPager != null) {
            // ViewPagerHelper passes the ViewPager's page events to the indicator; a null pager
            // only clears the field.
            ViewPagerHelper.bind(magicIndicator, this.viewPager);
        }
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager2 viewPager) {
        this.viewPager2 = viewPager;
        // ViewPager2 events are passed on by hand through a page change callback; with a null
        // pager only the field changes.
        if (this.viewPager2 != null && magicIndicator != null) {
            this.viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    magicIndicator.onPageScrollStateChanged(state);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    magicIndicator.onPageSelected(position);
                }
            });
        }
    }
}
