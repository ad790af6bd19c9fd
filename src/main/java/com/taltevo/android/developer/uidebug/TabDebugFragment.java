/*
 * Builds a debug screen that fills twelve tab bars from the fragment_tab_debug layout with
 * hard-coded lists of TabItem entries. onCreateView inflates the layout. onViewCreated then looks
 * each bar up by id and calls its init method, which builds a fresh list and passes it to that bar
 * with setTabItems. Nine bars are ZLTextTabLayout and three are ZLTabLayout, which get a style
 * number before their items. Three of the text bars also get a right-side view from
 * tab_right_view, and one of those is recolored. Every init method reads its field, so each lookup
 * must run before the init that uses it.
 */
package com.taltevo.android.developer.uidebug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.zltablayout.TabItem;
import com.taltevo.android.sdk.widget.zltablayout.ZLTabLayout;
import com.taltevo.android.sdk.widget.zltablayout.ZLTextTabLayout;
import com.taltevo.android.utils.TintUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the bar references, which start as null and are only assigned in
 * onViewCreated.
 */
public class TabDebugFragment extends BaseFragment {

    /**
     * The twelve fields map to layout ids tab1 through tab12 in declaration order, so tabTwoItems
     * is tab1 and tabStyle5 is tab12.
     */
    private ZLTextTabLayout tabTwoItems;
    private ZLTextTabLayout tabThreeItems;
    private ZLTextTabLayout tabFourItems;
    private ZLTextTabLayout tabFourItemsLabeled;
    private ZLTextTabLayout tabFiveItems;
    private ZLTextTabLayout tabSixItems;
    private ZLTextTabLayout tabThreeItemsRightView;
    private ZLTextTabLayout tabSixItemsRightView;
    private ZLTextTabLayout tabSixItemsStyled;
    /**
     * These three are the plain ZLTabLayout type and the only bars that get setStyle. The casts in
     * onViewCreated need the views tab10 to tab12 to be of that type or a subclass.
     */
    private ZLTabLayout tabStyle3;
    private ZLTabLayout tabStyle4;
    private ZLTabLayout tabStyle5;

    /**
     * Fills the two-item bar. Each TabItem gets an id and position equal to its index in the list
     * (0 and 1 here), and every init method in this class follows that pattern.
     */
    private void loadDisplayName() {
        List<TabItem> tabItems = new ArrayList<TabItem>();
        TabItem tabItem = new TabItem();
        tabItem.setId(0);
        tabItem.setPosition(0);
        tabItem.setName("全部帖子");
        tabItems.add(tabItem);

        // Reassigning the local only rebinds the name to a new object; the first item is already
        // in the list and stays unchanged.
        tabItem = new TabItem();
        tabItem.setId(1);
        tabItem.setPosition(1);
        tabItem.setName("话题");
        tabItems.add(tabItem);
        tabTwoItems.setTabItems(tabItems);
    }

    /**
     * In each of the three style methods, setStyle is called before setTabItems. The three items
     * match those in initThreeTabs.
     */
    private void initStyle3Tabs(){
        tabStyle3.setStyle(3);
        List<TabItem> tabItems = new ArrayList<>();
        TabItem tabItem = new TabItem();
        tabItem.setId(0);
        tabItem.setPosition(0);
        tabItem.setName("全部帖子");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(1);
        tabItem.setPosition(1);
        tabItem.setName("话题");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(2);
        tabItem.setPosition(2);
        tabItem.setName("活动");
        tabItems.add(tabItem);
        tabStyle3.setTabItems(tabItems);
    }

    /**
     * Same three items as initStyle3Tabs, with style number 4 on the tabStyle4 bar.
     */
    private void initStyle4Tabs(){
        tabStyle4.setStyle(4);
        List<TabItem> tabItems = new ArrayList<>();
        TabItem tabItem = new TabItem();
        tabItem.setId(0);
        tabItem.setPosition(0);
        tabItem.setName("全部帖子");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(1);
        tabItem.setPosition(1);
        tabItem.setName("话题");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(2);
        tabItem.setPosition(2);
        tabItem.setName("活动");
        tabItems.add(tabItem);
        tabStyle4.setTabItems(tabItems);
    }

    /**
     * Same three items again, with style number 5 on the tabStyle5 bar.
     */
    private void initStyle5Tabs(){
        tabStyle5.setStyle(5);
        List<TabItem> tabItems = new ArrayList<>();
        TabItem tabItem = new TabItem();
        tabItem.setId(0);
        tabItem.setPosition(0);
        tabItem.setName("全部帖子");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(1);
        tabItem.setPosition(1);
        tabItem.setName("话题");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(2);
        tabItem.setPosition(2);
        tabItem.setName("活动");
        tabItems.add(tabItem);
        tabStyle5.setTabItems(tabItems);
    }

    /**
     * Three items with ids and positions 0 to 2. The labels are the first three of the label
     * sequence the larger bars extend.
     */
    private void initThreeTabs() {
        List<TabItem> tabItems = new ArrayList<TabItem>();
        TabItem tabItem = new TabItem();
        tabItem.setId(0);
        tabItem.setPosition(0);
        tabItem.setName("全部帖子");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(1);
        tabItem.setPosition(1);
        tabItem.setName("话题");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(2);
        tabItem.setPosition(2);
        tabItem.setName("活动");
        tabItems.add(tabItem);
        tabThreeItems.setTabItems(tabItems);

    }

    /**
     * The three-item list plus a fourth label at id and position 3.
     */
    private void initFourTabs() {
        List<TabItem> tabItems = new ArrayList<TabItem>();
        TabItem tabItem = new TabItem();
        tabItem.setId(0);
        tabItem.setPosition(0);
        tabItem.setName("全部帖子");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(1);
        tabItem.setPosition(1);
        tabItem.setName("话题");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(2);
        tabItem.setPosition(2);
        tabItem.setName("活动");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(3);
        tabItem.setPosition(3);
        tabItem.setName("投票");
        tabItems.add(tabItem);
        tabFourItems.setTabItems(tabItems);

    }

    /**
     * Same four items as initFourTabs except the first label, which is the usual first label
     * written twice. This gives one tab much longer text than the others.
     */
    private void initFourTabsLabeled() {
        List<TabItem> tabItems = new ArrayList<TabItem>();
        TabItem tabItem = new TabItem();
        tabItem.setId(0);
        tabItem.setPosition(0);
        tabItem.setName("全部帖子全部帖子");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(1);
        tabItem.setPosition(1);
        tabItem.setName("话题");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(2);
        tabItem.setPosition(2);
        tabItem.setName("活动");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(3);
        tabItem.setPosition(3);
        tabItem.setName("投票");
        tabItems.add(tabItem);
        tabFourItemsLabeled.setTabItems(tabItems);

    }

    /**
     * Five items with ids and positions 0 to 4, adding a fifth label to the four-item list.
     */
    private void initFiveTabs() {
        List<TabItem> tabItems = new ArrayList<TabItem>();
        TabItem tabItem = new TabItem();
        tabItem.setId(0);
        tabItem.setPosition(0);
        tabItem.setName("全部帖子");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(1);
        tabItem.setPosition(1);
        tabItem.setName("话题");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(2);
        tabItem.setPosition(2);
        tabItem.setName("活动");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(3);
        tabItem.setPosition(3);
        tabItem.setName("投票");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(4);
        tabItem.setPosition(4);
        tabItem.setName("文章");
        tabItems.add(tabItem);
        tabFiveItems.setTabItems(tabItems);
    }

    /**
     * Six items with ids and positions 0 to 5. The same six labels are rebuilt in
     * initSixTabsRightView and initStyledSixTabs.
     */
    private void initSixTabs() {
        List<TabItem> tabItems = new ArrayList<TabItem>();
        TabItem tabItem = new TabItem();
        tabItem.setId(0);
        tabItem.setPosition(0);
        tabItem.setName("全部帖子");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(1);
        tabItem.setPosition(1);
        tabItem.setName("话题");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(2);
        tabItem.setPosition(2);
        tabItem.setName("活动");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(3);
        tabItem.setPosition(3);
        tabItem.setName("投票");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(4);
        tabItem.setPosition(4);
        tabItem.setName("文章");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(5);
        tabItem.setPosition(5);
        tabItem.setName("视频");
        tabItems.add(tabItem);
        tabSixItems.setTabItems(tabItems);
    }

    /**
     * Three items like initThreeTabs, plus a right-side view set after the items.
     */
    private void initThreeTabsRightView() {
        List<TabItem> tabItems = new ArrayList<TabItem>();
        TabItem tabItem = new TabItem();
        tabItem.setId(0);
        tabItem.setPosition(0);
        tabItem.setName("全部帖子");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(1);
        tabItem.setPosition(1);
        tabItem.setName("话题");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(2);
        tabItem.setPosition(2);
        tabItem.setName("活动");
        tabItems.add(tabItem);

        tabThreeItemsRightView.setTabItems(tabItems);

        // Inflating with a null root returns the view without a parent, and setRightView receives
        // it detached. getContext() is non-null here because the fragment is attached while
        // onViewCreated runs.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_right_view, null);
        tabThreeItemsRightView.setRightView(view);
    }

    /**
     * Six-item counterpart of initThreeTabsRightView. It inflates its own copy of tab_right_view,
     * so no view instance is shared between bars.
     */
    private void initSixTabsRightView() {
        List<TabItem> tabItems = new ArrayList<TabItem>();
        TabItem tabItem = new TabItem();
        tabItem.setId(0);
        tabItem.setPosition(0);
        tabItem.setName("全部帖子");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(1);
        tabItem.setPosition(1);
        tabItem.setName("话题");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(2);
        tabItem.setPosition(2);
        tabItem.setName("活动");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(3);
        tabItem.setPosition(3);
        tabItem.setName("投票");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(4);
        tabItem.setPosition(4);
        tabItem.setName("文章");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(5);
        tabItem.setPosition(5);
        tabItem.setName("视频");
        tabItems.add(tabItem);
        tabSixItemsRightView.setTabItems(tabItems);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_right_view, null);
        tabSixItemsRightView.setRightView(view);
    }

    /**
     * Builds the same six items and right view as initSixTabsRightView, then recolors both the
     * right view's icon and the bar.
     */
    private void initStyledSixTabs() {
        List<TabItem> tabItems = new ArrayList<TabItem>();
        TabItem tabItem = new TabItem();
        tabItem.setId(0);
        tabItem.setPosition(0);
        tabItem.setName("全部帖子");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(1);
        tabItem.setPosition(1);
        tabItem.setName("话题");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(2);
        tabItem.setPosition(2);
        tabItem.setName("活动");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(3);
        tabItem.setPosition(3);
        tabItem.setName("投票");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(4);
        tabItem.setPosition(4);
        tabItem.setName("文章");
        tabItems.add(tabItem);

        tabItem = new TabItem();
        tabItem.setId(5);
        tabItem.setPosition(5);
        tabItem.setName("视频");
        tabItems.add(tabItem);
        tabSixItemsStyled.setTabItems(tabItems);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_right_view, null);
        tabSixItemsStyled.setRightView(view);

        // The icon is looked up inside the view that was just inflated. If tab_right_view has no
        // ImageView with id iv_icon, the cast or the next call fails.
        ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
        // Replaces the icon's current drawable with what TintUtils.tintDrawable returns for the
        // white color. Colors in this method resolve through ModuleApplication.getContext() rather
        // than the fragment's context.
        iv.setImageDrawable(TintUtils.tintDrawable(iv.getDrawable(), ContextCompat.getColor(ModuleApplication.getContext(), R.color.white)));

        // Passes three resolved color ints in the order zl_tablayout_bg_dark, sdk_color_052,
        // sdk_color_001. What each slot controls is decided by configColor.
        tabSixItemsStyled.configColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.zl_tablayout_bg_dark),
                ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_052),
                ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_001));
    }

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself. All view lookups wait until onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_debug, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("Tab标签栏");
        // The first five bars are looked up together before any of them is filled. Each cast
        // throws ClassCastException if the layout's view type differs.
        tabTwoItems = (ZLTextTabLayout) findViewByRes(R.id.tab1);
        tabThreeItems = (ZLTextTabLayout) findViewByRes(R.id.tab2);
        tabFourItems = (ZLTextTabLayout) findViewByRes(R.id.tab3);
        tabFourItemsLabeled = (ZLTextTabLayout)findViewByRes(R.id.tab4);
        tabFiveItems = (ZLTextTabLayout) findViewByRes(R.id.tab5);
        loadDisplayName();
        initThreeTabs();
        initFourTabs();
        initFourTabsLabeled();
        initFiveTabs();
        // From here on, lookups and init calls alternate, but each field is still assigned before
        // the method that reads it. Moving an init above its lookup would dereference a null
        // field.
        tabSixItems = (ZLTextTabLayout) findViewByRes(R.id.tab6);
        initSixTabs();
        tabThreeItemsRightView = (ZLTextTabLayout) findViewByRes(R.id.tab7);
        tabSixItemsRightView = (ZLTextTabLayout) findViewByRes(R.id.tab8);
        tabSixItemsStyled = (ZLTextTabLayout) findViewByRes(R.id.tab9);
        initThreeTabsRightView();
        initSixTabsRightView();
        initStyledSixTabs();
        tabStyle3 = (ZLTabLayout) findViewByRes(R.id.tab10);
        initStyle3Tabs();
        tabStyle4 = (ZLTabLayout) findViewByRes(R.id.tab11);
        initStyle4Tabs();
        tabStyle5 = (ZLTabLayout) findViewByRes(R.id.tab12);
        initStyle5Tabs();
    }
}
