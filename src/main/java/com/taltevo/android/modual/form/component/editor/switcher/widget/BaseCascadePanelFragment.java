/*
 * A half-screen panel that shows a tree of options as one swipeable page per level, with a tab
 * strip naming each level. onCreate decodes the tree and any previous selection path from the
 * arguments. initViews builds the pages by walking that path. Each page reports taps through
 * onSelected, which renames the tab, drops any deeper levels when the choice changed, and appends
 * a page for the chosen item's children. The confirm menu gathers the choice from every page in
 * order and passes it to Callback. The fragments and tabTitles lists are kept index-aligned, and
 * setupTabs rebuilds the pager and the tabs from them.
 */
package com.taltevo.android.modual.form.component.editor.switcher.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public abstract class BaseCascadePanelFragment<Item> extends BasePanelHalfFragment implements CascadeConstant, BaseCascadeItemFragment.Callback<Item>, UiProgress.Callback {
    private ViewPager viewPager;
    private FragmentAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * Holds one page per tree level, from the root down. Index i matches tabTitles index i and the
     * page's own "index" argument.
     */
    private List<BaseCascadeItemFragment<Item>> fragments;
    private List<String> tabTitles;

    private String title;
    protected List<Item> items;
    protected List<Item> selectedItems;
    private Callback<Item> callback;

    protected UiProgress uiProgress;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cascade_panel;
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new FragmentAdapter(getChildFragmentManager());
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab == null || tab.getCustomView() == null) {
                        continue;
                    }
                    if (position == i) {
                        ((TextView)tab.getCustomView()).setTextAppearance(getContext(), R.style.Sdk_TextAppearance_Black_Light_Normal_Bold);
                    } else {
                        ((TextView)tab.getCustomView()).setTextAppearance(getContext(), R.style.Sdk_TextAppearance_Black_Light_Normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        uiProgress = new UiProgress(getContext(), this);
        uiProgress.attach((ViewGroup) findViewById(R.id.fl_container), findViewById(R.id.ll_content));

        buildFragments();
    }

    /**
     * Does nothing when there is no tree, so no pages or tabs are created.
     */
    protected void buildFragments() {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        if (fragments == null) {
            fragments = new ArrayList<>();
        }

        if (tabTitles == null) {
            tabTitles = new ArrayList<>();
        }

        if (CollectionUtils.isNotEmpty(selectedItems)) {
            // Walk down the tree along the previous selection, one page per matched level
            List<Item> readyVOs = items;
            Item resultVO = null;
            for (int i = 0; i < selectedItems.size(); i++) {
                Item targetItem = selectedItems.get(i);
                Item matched = null;
                boolean flag = false;
                String title = getItemText(targetItem);
                for (Item cascadeOptionDTO : readyVOs) {
                    if (isSameItem(targetItem, cascadeOptionDTO)) {
                        BaseCascadeItemFragment<Item> fragment = createItemFragment(fragments.size(), readyVOs, cascadeOptionDTO);
                        fragment.setCallback(this);
                        fragments.add(fragment);
                        tabTitles.add(title);
                        readyVOs = getChildItems(cascadeOptionDTO);
                        matched = cascadeOptionDTO;
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    resultVO = matched;
                } else {
                    break;
                }
            }

            if (resultVO != null && CollectionUtils.isNotEmpty(getChildItems(resultVO))) {
                BaseCascadeItemFragment<Item> fragment = createItemFragment(fragments.size(), getChildItems(resultVO), null);
                fragment.setCallback(this);
                fragments.add(fragment);
                tabTitles.add(getString(R.string.form_hint_please_choice));
            }
        }

        // When there is no stored path, or its first entry matched nothing, a single root page
        // with no choice is shown.
        if (fragments.size() == 0) {
            BaseCascadeItemFragment<Item> fragment = createItemFragment(0, items, null);
            fragment.setCallback(this);
            fragments.add(fragment);
            tabTitles.add(getString(R.string.form_hint_please_choice));
        }

        setupTabs();
        // Opens on the deepest page, which is either the next level still to be chosen or the last
        // matched level.
        viewPager.setCurrentItem(fragments.size() - 1);
    }

    protected void onLoadStart() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("title");
            selectedItems = parseSelectedItems(arguments.getString("selectedText"));
            items = parseList(arguments.getString("list"));
        }
    }

    @Override
    public void todoAfterEmpty() {

    }

    protected void onLoadFinish() {

    }

    @Override
    public void onSelected(int index, Item item, boolean change) {
        if (item == null) {
            return;
        }

        // The tab text is updated in place so the label changes without rebuilding the tabs.
        tabTitles.set(index, getItemText(item));
        ((TextView)tabLayout.getTabAt(index).getCustomView()).setText(getItemText(item));

        // Writes the new choice back into that page's arguments and turns off its
        // scroll-to-selection, so a later argument read restores this choice without jumping the
        // list.
        fragments.get(index).getArguments().putString("selectedText", GsonHelper.toJson(item));
        fragments.get(index).getArguments().putBoolean("needLocation", false);

        // Computed before any truncation, so it refers to the page list as it was when the tap
        // happened.
        boolean last = index == fragments.size() - 1;

        if (change) {
            // A different choice makes every deeper level stale. Example: with 3 pages, changing
            // the choice on page 0 cuts the lists back to 1 entry before a new child page is
            // added.
            fragments = fragments.subList(0, index + 1);
            tabTitles = tabTitles.subList(0, index + 1);
        }

        if (CollectionUtils.isNotEmpty(getChildItems(item))) {
            // When the choice did not change and a deeper page already exists, the panel only
            // moves forward to it. Otherwise a new "please choose" page listing the children is
            // appended, and the tabs are rebuilt.
            boolean insertNow = last || change;
            if (!insertNow) {
                viewPager.setCurrentItem(index + 1, true);
            }

            if (insertNow) {
                BaseCascadeItemFragment<Item> fragment = createItemFragment(index + 1, getChildItems(item), null);
                fragment.setCallback(this);
                fragments.add(fragment);
                tabTitles.add(getString(R.string.form_hint_please_choice));
                setupTabs();
                viewPager.setCurrentItem(index + 1, true);
            }
        } else {
            // A leaf was chosen, so no child page is added. The tabs are rebuilt to reflect any
            // truncation, and the panel stays on the tapped level.
            setupTabs();
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void todoAfterError() {

    }

    @Override
    public void todoAfterNetworkBlocked() {

    }

    public void setCallback(Callback<Item> callback) {
        this.callback = callback;
    }

    public interface Callback<Item> {
        void onConfirm(List<Item> items);
        void onClear();
    }

    @Override
    protected PanelTitleView createTitleView() {
        return new PanelTitleView.Builder(getActivity())
                .setTitle(title)
                .setNavigatorType(1)
                .addMenuItem(View.inflate(getActivity(), R.layout.form_cascade_selection_clear_menu, null), new MildClickListener() {
                    // Clearing and closing both happen only when a Callback is set.
                    @Override
                    public void onMildClick(View v) {
                        if (BaseCascadePanelFragment.this.callback != null) {
                            BaseCascadePanelFragment.this.callback.onClear();
                            closeDialog();
                        }
                    }
                })
                .addMenuItem(View.inflate(getActivity(), R.layout.form_cascade_selection_submit_menu, null), new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        if (BaseCascadePanelFragment.this.callback != null) {
                            List<Item> items = new ArrayList<>();
                            // Pages without a choice are skipped, so the list holds the chosen
                            // items from the root down, with no null entries.
                            for (BaseCascadeItemFragment<Item> fragment : fragments) {
                                if (fragment != null && fragment.getSelected() != null) {
                                    items.add(fragment.getSelected());
                                }
                            }
                            callback.onConfirm(items);
                            closeDialog();
                        }
                    }
                })
                .createTitleView();
    }

    private void setupTabs() {
        // Re-setting the adapter together with POSITION_NONE makes the pager rebuild its pages
        // after truncation. The offscreen limit of 100 keeps every level page alive while the user
        // swipes between them.
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setFragments(fragments);
        viewPager.setOffscreenPageLimit(100);
        // setupWithViewPager creates tabs from the adapter, which has no page titles. Those tabs
        // are then removed and recreated with custom TextViews built from tabTitles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.removeAllTabs();
        for (int i = 0; i < tabTitles.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(tabTitles.get(i));
            tv.setTextAppearance(getContext(), R.style.Sdk_TextAppearance_Black_Light_Normal_Bold);
            tv.setBackgroundColor(Color.TRANSPARENT);
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
            // Each tab is single-line and ellipsized at 112dp, so long option names cannot widen a
            // tab beyond that.
            tv.setMaxWidth(DensityUtils.dp2px(getContext(), 112.0f));
            tabLayout.addTab(tabLayout.newTab().setCustomView(tv));
            tabLayout.getTabAt(i).getCustomView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    class FragmentAdapter extends FragmentPagerAdapter {
        private List<BaseCascadeItemFragment<Item>> fragments;

        public FragmentAdapter(@NonNull FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter keys its cached fragments by this id. Using the instance hash
            // means a new page at an old position is not confused with the fragment that used to
            // sit there.
            return fragments.get(position).hashCode();
        }

        public void setFragments(List<BaseCascadeItemFragment<Item>> fragments) {
            this.fragments.clear();
            this.fragments.addAll(fragments);
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as moved, so notifyDataSetChanged re-requests all positions
            // instead of keeping stale pages.
            return POSITION_NONE; }
    }

    protected abstract BaseCascadeItemFragment<Item> createItemFragment(int size, List<Item> childOptions, Item selected);

    protected abstract List<Item> getChildItems(Item resultVO);

    protected abstract List<Item> parseList(String json);

    protected abstract boolean isSameItem(Item targetItem, Item cascadeOptionDTO);

    protected abstract String getItemText(Item targetItem);

    protected abstract List<Item> parseSelectedItems(String json);
}
