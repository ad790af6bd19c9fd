/*
 * Hosts a Material TabLayout that turns a list of TabItem entries into custom tab views and sizes
 * them. setStyle and setTabItems both run populateTabs, which picks the TabLayout for the current
 * style through getTabLayout, rebuilds the tabs through createTabView, and then calls
 * updateLayoutForStyle. That method sends STYLE_DEFAULT to setupTabLayout, which spaces text tabs
 * with margins after layout, and sends every other style to layoutTabs, which widens tabs from
 * their measured widths. Selection events reach the tab views and both listener kinds through
 * internalTabSelectedListener, while setRightView and removeRightViews redo only the sizing step.
 */
package com.taltevo.android.sdk.widget.zltablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.zltablayout.tabview.BaseTabView;
import com.taltevo.android.sdk.widget.zltablayout.tabview.IconTextTabView;
import com.taltevo.android.sdk.widget.zltablayout.tabview.ImageTextTabView;
import com.taltevo.android.sdk.widget.zltablayout.tabview.TextLabelTabView;
import com.taltevo.android.sdk.widget.zltablayout.tabview.TextTabView;
import com.taltevo.android.utils.DensityUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ZLTabLayout extends LinearLayout implements IZLTabLayout {

    /**
     * Older callback that receives the TabLayout.Tab itself; on each event
     * internalTabSelectedListener calls it before the position-based OnTabSelectedListener.
     */
    public interface OnTabListener {
        void onTabReselected(TabLayout.Tab tab);

        void onTabSelected(TabLayout.Tab tab);

        void onTabUnselected(TabLayout.Tab tab);
    }

    private View tabDivider;
    private TabLayout tabLayout;
    private FrameLayout rightViewContainer;

    private View rightViewShadow;

    private List<TabItem> tabItems = new ArrayList<>();
    /**
     * Display width in pixels, read once at construction; layoutTabs sizes the TabLayout from it.
     */
    private int screenWidth = DensityUtils.displayWidth(getContext());

    private RelativeLayout tabContainer;

    /**
     * Possible values of style. Any other value builds TextTabView tabs in createTabView and is
     * sized by layoutTabs, because only STYLE_DEFAULT reaches setupTabLayout.
     */
    @Deprecated
    public static final int STYLE_DEFAULT = 1;
    public static final int STYLE_LABEL = 3;
    public static final int STYLE_TEXT_ICON = 4;
    public static final int STYLE_TEXT_IMAGE = 5;

    private int style = STYLE_DEFAULT;

    /**
     * Tab row height in dp; updateTabHeight sets it for each style and populateTabs converts it to
     * pixels.
     */
    private int tabHeight = 44;

    /**
     * Pixel margins set in initViews from 6dp and 20dp: smallMargin is the smallest side margin a
     * fixed-mode text tab gets, and largeMargin is the side margin every text tab gets in
     * scrollable mode.
     */
    private int smallMargin;
    private int largeMargin;

    /**
     * Built on first use in setupTabLayout from highlightTextColor and normalTextColor, then
     * reused for every later text tab.
     */
    private ColorStateList textColorStateList;

    private OnTabListener tabListener;
    private OnTabSelectedListener tabSelectedListener;

    @ColorInt
    private int backgroundColor = DEFAULT_BACKGROUNDCOLOR;
    @ColorInt
    private int normalTextColor = DEFAULT_TEXT_NORMAL_COLOR;
    @ColorInt
    private int highlightTextColor = DEFAULT_TEXT_HIGHLIGHT_COLOR;

    public ZLTabLayout(Context context) {
        super(context);
        initViews();
    }

    public ZLTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ZLTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Sizing for STYLE_DEFAULT. The mode choice reads the right view container's child count and
     * the current tab count, so it must run after the tabs and any right view are in place.
     */
    private void setupTabLayout() {
        tabLayout.setTabIndicatorFullWidth(false);
        tabLayout.setSelectedTabIndicator(ContextCompat.getDrawable(getContext(), R.drawable.layout_zl_tablayout_indicator));
        rightViewContainer.setVisibility(rightViewContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        rightViewShadow.setVisibility(rightViewContainer.getVisibility());
        // A visible right view forces scrolling; otherwise up to five tabs share the width in
        // MODE_FIXED, and six or more scroll.
        if (rightViewContainer.getVisibility() == VISIBLE) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else if (tabLayout.getTabCount() <= 5) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        // Deferred with post so that getWidth returns the laid-out width; before layout the width
        // is 0, which would give every tab smallMargin.
        tabLayout.post(() -> {
            if (tabLayout.getTabMode() == TabLayout.MODE_FIXED) {
                //求出TabItem在全屏宽度下的平均均分的实际宽度
                int totalWidth = tabLayout.getWidth();
                int tabCount = tabLayout.getTabCount();
                // Example: a width of 1000px over 4 tabs gives 250px per tab; with zero tabs the
                // share is 0 and the loop does nothing.
                int everyTabWidth = tabCount == 0 ? 0 : totalWidth / tabCount;
                //当使用TabLayout.MODE_FIXED模式的时候
                //第1、测量每个字串的实际宽度
                //第2、把过短的item的leftMargin和rightMargin设置成固定的smallMargin

                for (int i = 0; i < tabCount; i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab == null || tab.getCustomView() == null || !(tab.getCustomView() instanceof TextTabView)) {
                        continue;
                    }

                    TextTabView titleTextView = (TextTabView) tab.getCustomView();
                    LinearLayout.LayoutParams layoutParams = (LayoutParams) titleTextView.getLayoutParams();

                    TextView textView = titleTextView.getTextView();

                    //目前只设置文字颜色
                    if (textColorStateList == null) {
                        // Entries are matched in order: a selected tab takes highlightTextColor,
                        // and the second entry covers every other state.
                        textColorStateList = new ColorStateList(new int[][]{
                                new int[]{android.R.attr.state_selected},
                                new int[]{0}
                        }, new int[]{
                                highlightTextColor,
                                normalTextColor
                        });
                    }
                    textView.setTextColor(textColorStateList);


                    //过滤出过短的元素-> 把比平均宽度小的 item 的边长设置成固定大小
                    textView.measure(0, 0);
                    int actualWidth = textView.getMeasuredWidth();

                    // Half of the space left beside the text. Example: a 250px share and 130px of
                    // text give 60px on each side, while 240px of text gives 5px, which is below
                    // smallMargin, so smallMargin is used instead.
                    int expectPadding = (everyTabWidth - actualWidth) / 2;
                    if (expectPadding > smallMargin) {
                        layoutParams.leftMargin = expectPadding;
                        layoutParams.rightMargin = expectPadding;
                    } else {
                        //把过小的size的leftMargin 设置成一个固定值
                        layoutParams.leftMargin = smallMargin;
                        layoutParams.rightMargin = smallMargin;
                    }

                    titleTextView.setLayoutParams(layoutParams);
                }

            } else {
                //当 TabLayout 没有使用MODE_FIXED 的时候，意味着TabLayout 就是一个水平滚动的布局
                //其中的每一个Item之间保持固定的leftMargin和rightMargin
                int tabCount = tabLayout.getTabCount();
                // Scrollable mode: each text tab loses its side padding and gets largeMargin on
                // both sides, whatever its width.
                for (int i = 0; i < tabCount; i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab == null || tab.getCustomView() == null || !(tab.getCustomView() instanceof TextTabView)) {
                        continue;
                    }

                    TextTabView titleTextView = (TextTabView) tab.getCustomView();
                    LinearLayout.LayoutParams layoutParams = (LayoutParams) titleTextView.getLayoutParams();
                    titleTextView.setPadding(0, titleTextView.getPaddingTop(), 0, titleTextView.getPaddingBottom());
                    layoutParams.leftMargin = layoutParams.rightMargin = largeMargin;
                    titleTextView.setLayoutParams(layoutParams);

                    //目前只设置文字颜色
                    if (textColorStateList == null) {
                        textColorStateList = new ColorStateList(new int[][]{
                                new int[]{android.R.attr.state_selected},
                                new int[]{0}
                        }, new int[]{
                                highlightTextColor,
                                normalTextColor
                        });
                    }
                    titleTextView.getTextView().setTextColor(textColorStateList);
                }
            }
        });

        // These lines run at once, before the posted block. The right view container takes the
        // TabLayout's background drawable.
        setBackgroundColor(backgroundColor);
        tabLayout.setSelectedTabIndicatorColor(highlightTextColor);
        rightViewContainer.setBackgroundDrawable(tabLayout.getBackground());

    }


    /**
     * Sizing for every style except STYLE_DEFAULT. It makes the indicator transparent and measures
     * each custom view at its natural width. It then widens the narrow tabs and uses MODE_FIXED,
     * or switches to MODE_SCROLLABLE when the tabs already fill the width or when no tab is
     * narrow.
     */
    private void layoutTabs() {
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

        ViewGroup.LayoutParams tabLayoutLayoutParams = tabLayout.getLayoutParams();
        tabLayoutLayoutParams.width = screenWidth;

        int itemMargin = 0;
        // STYLE_LABEL narrows the TabLayout by 10dp, sets its height from tabHeight, and reserves
        // 10dp per tab in the share computed below.
        if (style == STYLE_LABEL) {
            //左右 间距 5dp
            itemMargin = DensityUtils.dp2px(getContext(), 10);
            tabLayoutLayoutParams.width = screenWidth - itemMargin;
            tabLayoutLayoutParams.height = DensityUtils.dp2px(getContext(), tabHeight);
        }
        tabLayout.setLayoutParams(tabLayoutLayoutParams);

        int tabCount = tabLayout.getTabCount();

        // Local width left for the tabs, which hides the field of the same name. Example: 1080px
        // with 3 tabs and no itemMargin gives an everyWidth of 360.
        int screenWidth = tabLayoutLayoutParams.width - tabCount * itemMargin;
        int everyWidth = tabCount == 0 ? 0 : screenWidth / tabCount;

        int[] childTViewWidth = getTabChildWidths();

        // The total is compared with the full TabLayout width, not with the width that excludes
        // itemMargin.
        int sum = 0;
        for (int temp : childTViewWidth) {
            sum += temp;
        }

        //说明已经占不满全屏幕 --> 需要按宽度重新分配各个 item
        if (sum < tabLayoutLayoutParams.width) {
            //只有当最大值低于平均值的情况下才统一设置宽度
            int child_max_width = findMaxWidth(childTViewWidth);

            // If even the widest tab fits in an equal share, every tab gets exactly everyWidth.
            if (child_max_width <= everyWidth) {
                //所有的宽度都低于平均值，边长一样
                for (int i = 0; i < tabCount; i++) {
                    if (tabLayout.getTabAt(i) == null) {
                        continue;
                    }
                    View view = tabLayout.getTabAt(i).getCustomView();
                    if (view == null) {
                        continue;
                    }
                    //每个item平均设置一样的宽度
                    view.getLayoutParams().width = everyWidth;
                }
            } else {
                //其它的item的宽度 动态设置

                //不需要设置边长的item的宽度之和
                int out_of_resize_sum = 0;
                //需要设置边长的元素个数
                int need_resize_child_count = 0;
                // Tabs at or under the equal share are the ones to widen; wider tabs keep their
                // natural width and are added up. Example: widths of 200, 500 and 100 with an
                // everyWidth of 360 give 2 tabs to widen and 500px kept.
                for (int child : childTViewWidth) {
                    if (child <= everyWidth) {
                        need_resize_child_count++;
                    } else {
                        out_of_resize_sum += child;
                    }
                }

                // Every tab is wider than the share, so none is widened and the method returns in
                // scrolling mode without reaching MODE_FIXED.
                if (need_resize_child_count == 0) {
                    //说明内部没有过小的View -> 那么就直接使用滚动模式
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    return;
                }


                // The share is recomputed from the room the kept tabs leave: (1080 - 0 - 500) / 2
                // = 290, so the 200px and 100px tabs become 290px. The test below compares against
                // this new share with a strict less-than.
                everyWidth = (tabLayoutLayoutParams.width - tabCount * itemMargin - out_of_resize_sum) / need_resize_child_count;
                //第二步： 把那些 自然边长低于平均值的View的边长设置 平均值
                int index = 0;
                for (int child : childTViewWidth) {
                    if (child < everyWidth) {
                        //说明边长小于自适应宽度， 那么就把该边长设置成 everyWidth
                        if (null == tabLayout.getTabAt(index)) {
                            index++;
                            continue;
                        }

                        View view = tabLayout.getTabAt(index).getCustomView();
                        if (view == null) {
                            index++;
                            continue;
                        }

                        view.getLayoutParams().width = everyWidth;
                    }

                    index++;
                }
            }

            // Both resizing branches end here in MODE_FIXED.
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            //子元素的宽度大于界面的边长 --> 那么就开启滚动模式
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }

    /**
     * Inflates the layout into this view and caches its parts. tabLayout starts as the tabs view,
     * and getTabLayout may swap it later.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_zl_tablayout, this);
        tabContainer = findViewById(R.id.layout_tab_container);
        tabLayout = findViewById(R.id.tabs);
        rightViewContainer = (FrameLayout) findViewById(R.id.layout_right_view);
        tabDivider = findViewById(R.id.tab_divider);
        rightViewShadow = findViewById(R.id.iv_right_view_shadow);
        smallMargin = DensityUtils.dp2px(getContext(), 6);
        largeMargin = DensityUtils.dp2px(getContext(), 20);
    }

    /**
     * Heights are in dp; an unknown style keeps the previous value.
     */
    private void updateTabHeight() {
        switch (this.style) {
            case STYLE_TEXT_ICON:
                tabHeight = 60;
                break;

            case STYLE_TEXT_IMAGE:
                tabHeight = 85;
                break;

            case STYLE_LABEL:
                tabHeight = 85;
                break;

            case STYLE_DEFAULT:
                tabHeight = 44;
                break;

            default:
                break;
        }
    }

    /**
     * Sets the background from the style alone; for STYLE_DEFAULT, setupTabLayout later replaces
     * it with backgroundColor.
     */
    private void updateBackgroundColor() {
        if (this.style == STYLE_LABEL) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.sdk_color_bg_main));
        } else {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_white));
        }
    }

    /**
     * Returns the largest entry, never below 0; an empty array gives 0.
     */
    private int findMaxWidth(int[] array) {
        int length = array.length;
        int max = 0;
        for (int i = 0; i < length; i++) {
            max = Math.max(max, array[i]);
        }
        return max;
    }

    //返回每个 TabItem 容器的手动测量宽度
    private int[] getTabChildWidths() {
        // Measures with UNSPECIFIED so each width is the view's natural size, not one limited by
        // the TabLayout; a tab without a custom view counts as 0.
        int tabCount = tabLayout.getTabCount();
        int[] widths = new int[tabCount];
        for (int i = 0; i < tabCount; i++) {
            View view = tabLayout.getTabAt(i).getCustomView();
            if (view != null) {
                view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                int childWidth = view.getMeasuredWidth();
                widths[i] = childWidth;
            }
        }

        return widths;
    }

    //初始化 tabItems
    private void populateTabs() {
        // getTabLayout must run first: it points tabLayout at the view that fits the current
        // style, and every step below works on that view.
        getTabLayout();
        updateTabHeight();

        int count = tabItems.size();
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // With zero or one item the whole widget hides and returns before removing tabs, so any
        // earlier tabs stay in the hidden TabLayout.
        if (count <= 1) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        updateBackgroundColor();

        // The container height follows the style. For STYLE_LABEL, getTabLayout has hidden this
        // container, and layoutTabs sets the label TabLayout's height instead.
        int tabHeightPx = DensityUtils.dp2px(getContext(), tabHeight);
        ViewGroup.LayoutParams tabContainerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, tabHeightPx);
        tabContainer.setLayoutParams(tabContainerLayoutParams);

        tabLayout.removeAllTabs();
        //先添加Tab
        for (int i = 0; i < count; i++) {

            // If building one tab throws a NullPointerException, the stack trace is printed and
            // that tab is skipped; the tabs after it are still added.
            try {
                TabLayout.Tab tab = tabLayout.newTab();
                tabLayout.addTab(tab.setCustomView(createTabView(i)));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        // Sizing runs only after every tab exists, because both sizing paths read the tab count
        // and the custom views.
        updateLayoutForStyle();

        // Removing the listener before adding it keeps a single registration, even though
        // populateTabs runs on every setStyle and setTabItems call.
        tabLayout.removeOnTabSelectedListener(internalTabSelectedListener);
        tabLayout.addOnTabSelectedListener(internalTabSelectedListener);
        tabDivider.setVisibility(style == STYLE_LABEL ? GONE : VISIBLE);
    }

    /**
     * Forwards TabLayout events in a fixed order: first the tab's BaseTabView gets onSelected or
     * onUnselected, then the OnTabListener gets the Tab, then the OnTabSelectedListener gets its
     * position. A reselection skips the tab view.
     */
    private TabLayout.OnTabSelectedListener internalTabSelectedListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            if (tabListener != null) {
                tabListener.onTabReselected(tab);
            }
            if(tabSelectedListener != null) {
                tabSelectedListener.onTabReselected(tab.getPosition());
            }
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.getCustomView() != null && tab.getCustomView() instanceof BaseTabView) {
                ((BaseTabView) tab.getCustomView()).onSelected();
            }
            //Tab 被选中
            if (tabListener != null) {
                tabListener.onTabSelected(tab);
            }

            if (tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(tab.getPosition());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            if (tab.getCustomView() != null && tab.getCustomView() instanceof BaseTabView) {
                ((BaseTabView) tab.getCustomView()).onUnselected();
            }

            if (tabListener != null) {
                tabListener.onTabUnselected(tab);
            }

            if (tabSelectedListener != null) {
                tabSelectedListener.onTabUnselected(tab.getPosition());
            }
        }
    };


    /**
     * Not a plain getter: it reassigns tabLayout to the tabs view, or to tabs_for_label for
     * STYLE_LABEL, and sets the visibility of both views and of tabContainer to match.
     */
    public TabLayout getTabLayout() {
        tabLayout = findViewById(R.id.tabs);
        tabContainer.setVisibility(VISIBLE);
        findViewById(R.id.tabs_for_label).setVisibility(GONE);
        if (style == STYLE_LABEL) {
            tabLayout = findViewById(R.id.tabs_for_label);
            findViewById(R.id.tabs).setVisibility(GONE);
            tabContainer.setVisibility(GONE);
        }

        tabLayout.setVisibility(VISIBLE);
        return tabLayout;
    }

    /**
     * Only the sizing is redone; the tabs are not rebuilt. For STYLE_DEFAULT, setupTabLayout then
     * picks the tab mode from the tab count alone.
     */
    public void removeRightViews() {
        rightViewContainer.removeAllViews();
        rightViewContainer.setVisibility(GONE);
        updateLayoutForStyle();
    }

    @Override
    public View getView() {
        return this;
    }

    @Deprecated
    public void setOnTabListener(OnTabListener listener) {
        this.tabListener = listener;
    }

    @Override
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    /**
     * Replaces any earlier right view, and the new view fills the container. For STYLE_DEFAULT,
     * setupTabLayout then shows the container and switches to scrolling; other styles size their
     * tabs without reading it.
     */
    public void setRightView(View view) {
        rightViewContainer.removeAllViews();
        rightViewContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        updateLayoutForStyle();
    }

    /**
     * Rebuilds every tab, because the style picks both the tab view class and the sizing path.
     */
    public void setStyle(int style) {
        this.style = style;
        populateTabs();
    }

    @Override
    public void setTabItems(List<TabItem> items) {
        tabItems = items;
        populateTabs();
    }

    /**
     * Binds whichever TabLayout matches the current style, so the style has to be set before
     * binding.
     */
    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        getTabLayout().setupWithViewPager(viewPager);
    }

    @Override
    @Deprecated
    public void setupWithViewPager(@Nullable ViewPager2 viewPager) {
    }

    /**
     * The style picks the view class. Only the two icon styles receive the item's icon URLs, and
     * any unknown style gets a TextTabView. The cast at the end expects every BaseTabView to also
     * be a View.
     */
    private View createTabView(int position) {
        TabItem item = tabItems.get(position);
        BaseTabView tabView;
        switch (this.style) {
            case STYLE_TEXT_ICON:
                tabView = new IconTextTabView(getContext());
                tabView.setTitle(item.getName());
                ((IconTextTabView) tabView).setNormalIconUrl(item.getNormalIconUrl());
                ((IconTextTabView) tabView).setSelectedIconUrl(item.getSelectedIconUrl());
                break;

            case STYLE_TEXT_IMAGE:
                tabView = new ImageTextTabView(getContext());
                tabView.setTitle(item.getName());
                ((ImageTextTabView) tabView).setNormalIconUrl(item.getNormalIconUrl());
                ((ImageTextTabView) tabView).setSelectedIconUrl(item.getSelectedIconUrl());
                break;

            case STYLE_LABEL:
                tabView = new TextLabelTabView(getContext());
                tabView.setTitle(item.getName());
                break;

            case STYLE_DEFAULT:
            default:
                tabView = new TextTabView(getContext());
                tabView.setTitle(item.getName());
                break;
        }

        return (View) tabView;
    }

    /**
     * STYLE_DEFAULT uses margin spacing after layout; every other style uses width-based sizing.
     */
    private void updateLayoutForStyle() {
        if (style == STYLE_DEFAULT) {
            setupTabLayout();
        } else {
            layoutTabs();
        }
    }
}
