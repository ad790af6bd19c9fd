/*
 * Runs the first search page, which shows one of four states: a hint listing the searchable types,
 * a one-row list offering the typed keyword, an empty-result tip, or tabbed results. Typing goes
 * through onEditTextChange, and tapping the keyword row goes through onSearchRequest, which pushes
 * the keyword to every tab and refreshes the first. The type list comes from request id 1 and is
 * handled in the RestCallback methods, which feed loadDisplayName to rebuild the tabs and pager.
 * Only the first tab's callback switches the visible state. typesLoaded and pendingSearch decide
 * what a UiProgress retry does.
 */
package com.taltevo.android.vendor.modual.search;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.sdk.widget.refresh.RefreshConstant;
import com.taltevo.android.sdk.widget.refresh.adapter.BaseRecyclerAdapter;
import com.taltevo.android.sdk.widget.refresh.adapter.SmartViewHolder;
import com.taltevo.android.sdk.widget.zltablayout.TabItem;
import com.taltevo.android.sdk.widget.zltablayout.ZLTabLayout;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.search.rest.ListSearchTypesBySceneRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.search.SearchContentType;
import com.taltevo.rest.ui.user.ListSearchTypesBySceneCommand;
import com.taltevo.rest.ui.user.ListSearchTypesBySceneReponse;
import com.taltevo.rest.ui.user.SearchTypeDTO;
import com.taltevo.rest.ui.user.UserListSearchTypesBySceneRestResponse;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class SearchV2FirstFragment extends BaseSearchV2Fragment
        implements RestCallback {

    /**
     * Set once the type list has arrived or a fixed built-in type was used, and reset on error or
     * quit; requestSearchTypes returns early while it is true, so duplicate fetches are skipped.
     */
    private boolean typesLoaded = false;
    /**
     * Keeps the last non-empty type list; a later empty response leaves it untouched, so the
     * existing tabs stay.
     */
    private List<SearchTypeDTO> searchTypes;

    protected SmartRefreshLayout refreshLayout;
    private ViewGroup contentLayout;

    private ZLTabLayout tabLayout;
    private ViewPager viewPager;
    private int currentTabIndex;

    private SearchFirstFragmentAdapter pagerAdapter;
    /**
     * The same list instance is handed to pagerAdapter by setFragments, so clearing it in
     * loadDisplayName also empties the adapter's data until a new adapter is set.
     */
    private List<BaseSearchV2TabFragment> tabFragments;

    //no search result
    private ViewGroup emptyLayout;
    private TextView emptyTipText;

    //config search
    private ViewGroup configSearchLayout;
    private TextView configSearchText;

    //edit search
    private RecyclerView listEditView;
    private ListEditAdapter listEditAdapter;
    /**
     * Holds at most one entry, the current non-blank keyword, as the data for listEditView.
     */
    private List<String> keywords;

    private UiProgress uiProgress;
    //上次搜索失败，点击按钮重试搜索
    private boolean pendingSearch = false;

    /**
     * The boxed layoutId, pageType and communityId are put into the arguments only when non-null,
     * so a missing value means an absent key rather than a stored default.
     */
    public static SearchV2FirstFragment newInstance(String typeName, String contentType,
                                                    Long layoutId, Byte pageType, Long communityId) {
        Bundle args = new Bundle();
        args.putString("contentType", contentType);
        args.putString("typeName", typeName);
        if (layoutId != null) {
            args.putLong("layoutId", layoutId);
        }
        if (pageType != null) {
            args.putByte("pageType", pageType);
        }
        if (communityId != null) {
            args.putLong("communityId", communityId);
        }
        SearchV2FirstFragment fragment = new SearchV2FirstFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_first_layout, container, false);
    }

    /**
     * Shows each keyword formatted into R.string.search_keyword; rows are not animated, and a
     * click starts onSearchRequest (see initListEdit).
     */
    static class ListEditAdapter extends BaseRecyclerAdapter<String>{

        @Override
        protected SmartViewHolder createViewHolder(ViewGroup parent, int viewType, OnMildItemClickListener onMildItemClickListener) {
            return new SmartViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_list_edit, parent, false), onMildItemClickListener);
        }

        @Override
        protected void bindViewHolder(SmartViewHolder smartViewHolder, String s, int position, int itemType) {
            smartViewHolder.text(R.id.tv_text, smartViewHolder.itemView.getContext().getString(R.string.search_keyword, s));
        }
    }

    /**
     * A null or whitespace-only keyword, such as "  ", shows the type hint and fetches the types
     * if they are not loaded yet. Any other keyword replaces the single suggestion row. The
     * keyword is stored before the check so that onSearchRequest and showEmptyState read the
     * latest text.
     */
    @Override
    public void onEditTextChange(String keyword) {
        this.keyword = keyword;
        if(keywords == null)
            keywords = new ArrayList<>();
        keywords.clear();
        if(keyword != null && !TextUtils.isEmpty(keyword.trim())){
            keywords.add(keyword);
            refreshListEdit();
        } else {
            if(!typesLoaded){
                requestSearchTypes();
            }
            showLayoutConfigSearch();
        }
    }

    private void refreshListEdit() {
        listEditAdapter.refresh(keywords);
        showListState();
    }

    /**
     * Id 1 is the only id set by requestSearchTypes. The names are joined into a hint: for A, B
     * and C the builder holds "A、B、C、", the trailing separator is dropped, and the last remaining
     * "、" becomes R.string.or, giving "A、B" + or + "C". A single name has no separator and is left
     * as is. typesLoaded is set even for an empty result. The progress view then shows content or
     * empty depending on whether any list is held, including one from an earlier response.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1:
                ListSearchTypesBySceneReponse result = ((UserListSearchTypesBySceneRestResponse)response).getResponse();
                typesLoaded = true;
                if(result != null && result.getSearchTypes() != null && result.getSearchTypes().size() > 0){
                    if(searchTypes == null){
                        searchTypes = new ArrayList<>();
                    }
                    searchTypes.clear();
                    searchTypes.addAll(result.getSearchTypes());
                    StringBuilder sb = new StringBuilder();
                    for(SearchTypeDTO type : searchTypes){
                        if(type != null && !Utils.isNullString(type.getName())){
                            sb.append(type.getName()).append("、");
                        }
                    }
                    if(sb.length() > 0){
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    int last = sb.lastIndexOf("、");
                    if (last > 0 && last < sb.length()) {
                        sb.replace(last, last + 1, getString(R.string.or));
                    }
                    // The tabs are rebuilt only when the response carried types, and this happens
                    // before the hint text is set.
                    loadDisplayName();
                    configSearchText.setText(getString(R.string.search_config, sb));
                }
                if(searchTypes != null && searchTypes.size() > 0){
                    uiProgress.loadingSuccess();
                } else {
                    uiProgress.loadingSuccessButEmpty();
                }
                return true;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int i, String s) {
        switch (request.getId()) {
            case 1:
                //重置，以便失败的时候允许重新获取搜索列表
                typesLoaded = false;
                uiProgress.apiError();
                return true;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (request.getId()) {
            case 1:
                // Only QUIT is handled: the loaded flag is cleared so a retry can fetch again, and
                // the connectivity check picks the no-network view or the blocked view.
                if(state == RestRequestBase.RestState.QUIT){
                    typesLoaded = false;
                    if (!TaltevoApp.getNetHelper().isConnected()) {
                        uiProgress.networkNo();
                    } else {
                        uiProgress.networkblocked();
                    }
                }
                break;
        }
    }

    /**
     * Returns early when the host is finishing, when the fragment is detached, when no tabs exist
     * yet (types not loaded) or when the keyword is blank.
     */
    @Override
    public void onSearchRequest() {
        if(isHostFinishing() || !isAdded() || CollectionUtils.isEmpty(tabFragments)) return;
        if(keyword == null || TextUtils.isEmpty(keyword.trim())) return;
        if(callback != null){
            callback.hideKeyboard();
        }
        showSearchingState();
        // Every tab is flagged and given the keyword, but only the first is refreshed right away.
        // The pager jumps to page 0 because only that tab's callback reports results back to this
        // fragment.
        for(BaseSearchV2TabFragment fragment : tabFragments){
            fragment.setNeedRefreshRequest(true);
            fragment.setKeyword(keyword);
        }
        tabFragments.get(0).refresh();
        viewPager.setCurrentItem(0);
        // showSearchingState disables refresh through resetRefresh, so refresh is enabled again
        // before autoRefresh shows the header. The tab callbacks then call resetRefresh to close
        // it.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.autoRefresh(0, RefreshConstant.ANIM_DURATION_SHORT, 1f, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // 系统内置类型且不是新闻需要在这实例化
        if (SearchContentType.fromCode(contentType) == null || SearchContentType.fromCode(contentType) == SearchContentType.NEWS) {
            requestSearchTypes();
        } else {
            loadDisplayName();
            typesLoaded = true;
            configSearchText.setText(getString(R.string.search_config_custom, typeName));
        }
    }

    /**
     * In dynamic mode an "all" tab always comes first, so the list is never empty. It is followed
     * by one tab per type, skipping null entries, unknown codes, ALL and NEWS. count grows only
     * for kept types, so tab ids and positions match fragment indices. For types [ALL, NEWS, X, Y]
     * the tabs are all(0), X(1), Y(2). In fixed mode there is a single tab named typeName, backed
     * by the all-content fragment for ALL or a type fragment otherwise.
     */
    private void loadDisplayName() {
        if(isHostFinishing()|| !isAdded()) return;
        tabFragments.clear();
        List<TabItem> tabItems = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(searchTypes)) {
            //动态配置，前面有全部
            TabItem tabItem = new TabItem();
            tabItem.setId(0);
            tabItem.setPosition(0);
            tabItem.setName(getString(R.string.all));
            tabItems.add(tabItem);
            tabFragments.add(SearchAllContentTabFragment.newInstance(keyword, layoutId, pageType, communityId));
            // 过滤新闻类型
            int count = 1;
            for (SearchTypeDTO type : searchTypes) {
                if (type == null || SearchContentType.fromCode(type.getContentType()) == null || SearchContentType.fromCode(type.getContentType()) == SearchContentType.ALL || SearchContentType.fromCode(type.getContentType()) == SearchContentType.NEWS) {
                    continue;
                }
                SearchTypeContentTabFragment fragment = SearchTypeContentTabFragment.newInstance(type.getName(), type.getContentType(), keyword, layoutId, pageType, communityId);
                tabFragments.add(fragment);
                TabItem item1 = new TabItem();
                item1.setId(count);
                item1.setPosition(count++);
                item1.setName(type.getName());
                tabItems.add(item1);
            }
        } else {
            SearchContentType type = SearchContentType.fromCode(contentType);
            // 过滤新闻类型
            if(SearchContentType.fromCode(contentType) != null && SearchContentType.fromCode(contentType) != SearchContentType.NEWS){
                TabItem tabItem = new TabItem();
                tabItem.setId(0);
                tabItem.setPosition(0);
                tabItem.setName(typeName);
                tabItems.add(tabItem);
                switch(type){
                    case ALL:
                        //不包括全部的，作为分类的第一个
                        tabFragments.add(SearchAllContentTabFragment.newInstance(keyword, layoutId, pageType, communityId));
                        break;
                    default:
                        tabFragments.add(SearchTypeContentTabFragment.newInstance(typeName, contentType, keyword, layoutId, pageType, communityId));
                        break;
                }
            }
        }
        // Only page 0 gets this callback, so only its results change the visible state and set
        // pendingSearch on failure, which lets a retry repeat the search.
        tabFragments.get(0).setCallback(new BaseSearchV2TabFragment.Callback() {
            @Override
            public void onRequestSearchListSuccess() {
                resetRefresh();
                showContentState();
            }

            @Override
            public void onRequestSearchListEmpty() {
                resetRefresh();
                showEmptyState();
            }

            @Override
            public void onRequestSearchListFail() {
                resetRefresh();
                pendingSearch = true;
                uiProgress.apiError();
            }

            @Override
            public void onRequestSearchListQuit() {
                resetRefresh();
                pendingSearch = true;
                if (!TaltevoApp.getNetHelper().isConnected()) {
                    uiProgress.networkNo();
                } else {
                    uiProgress.networkblocked();
                }
            }

            @Override
            public void onClickMore(String typeName, String contentType, String keyword) {
                if(callback != null){
                    callback.hideKeyboard();
                }
                // The detail page is added on top and this fragment is only hidden, not replaced,
                // so its views and tabs survive. The back stack entry lets Back pop the detail
                // page and show this fragment again. The detail page shares the host callback, so
                // it can also hide the keyboard.
                BaseSearchV2Fragment fragment = SearchV2SecondFragment.newInstance(
                        typeName,
                        contentType,
                        keyword,
                        layoutId,
                        pageType,
                        communityId);
                fragment.setCallback(callback);
                getFragmentManager()
                        .beginTransaction()
                        .hide(SearchV2FirstFragment.this)
                        .add(R.id.layout_fragment_content, fragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        });

        // A new adapter is built on each rebuild. The offscreen limit equals the tab count, so
        // every tab page stays alive while paging. Tab items are applied after the tab layout is
        // linked to the pager.
        pagerAdapter = new SearchFirstFragmentAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(tabFragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(tabFragments.size());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabItems(tabItems);
        viewPager.setCurrentItem(0);
    }

    /**
     * Pages are the caller's fragment list itself, not a copy.
     */
    static class SearchFirstFragmentAdapter extends FragmentPagerAdapter {

        private List<BaseSearchV2TabFragment> fragments = new ArrayList<>();

        public SearchFirstFragmentAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * FragmentPagerAdapter uses the item id to tag and look up page fragments, so ids based on
         * the fragment instance let rebuilt tabs add their new fragments instead of reusing old
         * ones at the same position.
         */
        @Override
        public long getItemId(int position) {
            return fragments.get(position).hashCode();
        }

        public void setFragments(List<BaseSearchV2TabFragment> fragments) {
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        /**
         * Reporting POSITION_NONE for every page makes notifyDataSetChanged drop and recreate all
         * pages.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * The results area starts invisible and is shown only by showContentState. A selected tab
     * moves the pager, and a page swipe records the index, which keeps currentTabIndex in step
     * either way.
     */
    private void initTabs() {
        contentLayout = findViewByRes(R.id.layout_content);
        contentLayout.setVisibility(View.INVISIBLE);

        tabFragments = new ArrayList<>();
        tabLayout = (ZLTabLayout) findViewByRes(R.id.search_tabs);
        viewPager = findViewByRes(R.id.viewpager);

        tabLayout.setOnTabListener(new ZLTabLayout.OnTabListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTabIndex = tab.getPosition();
                viewPager.setCurrentItem(currentTabIndex);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTabIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The refresh layout has no rebound and a listener with empty methods, so pulling triggers no
     * work of its own; refresh is started only from onSearchRequest. UiProgress is attached before
     * the other views are set up, and the page opens on the type hint.
     */
    private void initViews() {
        refreshLayout = findViewByRes(R.id.smart_refresh_layout);
        refreshLayout.setReboundDuration(0);
        refreshLayout.setOnRefreshListener(new SimpleMultiPurposeListener());

        uiProgress = new UiProgress(this.getContext(), new UiProgress.Callback() {

            @Override
            public void todoAfterEmpty() {
                uiProgress.loadingSuccess();
                if(pendingSearch){
                    pendingSearch = false;
                    onSearchRequest();
                } else {
                    requestSearchTypes();
                }
            }

            @Override
            public void todoAfterError() {
                uiProgress.loadingSuccess();
                if(pendingSearch){
                    pendingSearch = false;
                    onSearchRequest();
                } else {
                    requestSearchTypes();
                }
            }

            @Override
            public void todoAfterNetworkBlocked() {
                uiProgress.loadingSuccess();
                if(pendingSearch){
                    pendingSearch = false;
                    onSearchRequest();
                } else {
                    requestSearchTypes();
                }
            }
        });
        uiProgress.setThemeColor(R.color.bg_white);
        uiProgress.attach((ViewGroup) findViewByRes(R.id.root), findViewByRes(R.id.layout_container));
        uiProgress.loadingSuccess();

        initTabs();
        initConfigSearch();
        initListEdit();
        initEmptyState();

        showLayoutConfigSearch();
    }

    private void initConfigSearch(){
        configSearchLayout = findViewByRes(R.id.layout_config_search);
        configSearchLayout.setVisibility(View.GONE);

        configSearchText = findViewByRes(R.id.tv_config_search);
    }

    private void initEmptyState() {
        emptyLayout = findViewByRes(R.id.layout_empty);
        emptyLayout.setVisibility(View.GONE);

        emptyTipText = findViewByRes(R.id.tv_empty_tip);
        View emptyView = findViewByRes(R.id.tv_empty);

        // The listener removes itself, so it runs once after the first layout, when the height is
        // known. It sets the empty view's top margin to a seventh of that height (1400 px gives
        // 200 px). It returns true so the frame is still drawn.
        refreshLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                refreshLayout.getViewTreeObserver().removeOnPreDrawListener(this);

                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
                marginLayoutParams.topMargin = refreshLayout.getHeight() / 7;
                emptyView.setLayoutParams(marginLayoutParams);

                return true;
            }
        });
    }

    private void initListEdit() {
        listEditView = findViewByRes(R.id.list_edit);
        listEditView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        listEditView.addItemDecoration(new DividerItemDecoration(this.getContext(),
                1,
                ContextCompat.getDrawable(this.getContext(), R.drawable.layer_list_divider_with_leftright_margin_xl_14000000)));
        listEditAdapter = new ListEditAdapter();
        listEditAdapter.setOpenAnimationEnable(false);
        listEditAdapter.setOnItemClickListener(new OnMildItemClickListener() {
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSearchRequest();
            }
        });
        listEditView.setAdapter(listEditAdapter);
        listEditView.setVisibility(View.GONE);
    }

    /**
     * Nothing is sent while typesLoaded is true. The request carries the current scene token, and
     * id 1 routes its outcome to the case 1 branches of the three RestCallback methods.
     */
    private void requestSearchTypes(){
        if(typesLoaded){
            return;
        }
        ListSearchTypesBySceneCommand cmd = new ListSearchTypesBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        RestRequestBase request = new ListSearchTypesBySceneRequest(this.getContext(), cmd);
        request.setRestCallback(this);
        request.setId(1);
        executeRequest(request.call());
    }

    /**
     * Disabling refresh, finishing it and closing the header leaves no pull-to-refresh active
     * between searches.
     */
    private void resetRefresh() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.finishRefresh();
        refreshLayout.closeHeaderOrFooter();
    }

    /**
     * The whole tip is built from R.string.search_empty_tip, and the first place the keyword
     * appears in it is colored. If the keyword "tea" starts at index 5, the span covers 5 to 8,
     * end exclusive.
     */
    private void showEmptyState() {
        contentLayout.setVisibility(View.INVISIBLE);
        configSearchLayout.setVisibility(View.GONE);
        listEditView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);

        String tip = getString(R.string.search_empty_tip, keyword);
        SpannableString spannableString = new SpannableString(tip);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.sdk_color_008));
        spannableString.setSpan(colorSpan, tip.indexOf(keyword), tip.indexOf(keyword) + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyTipText.setText(spannableString);

        resetRefresh();

        uiProgress.loadingSuccess();
    }

    /**
     * Each show method makes at most one of the four areas visible (showSearchingState shows
     * none), stops refreshing and clears the progress view.
     */
    private void showLayoutConfigSearch() {
        contentLayout.setVisibility(View.INVISIBLE);
        configSearchLayout.setVisibility(View.VISIBLE);
        listEditView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        resetRefresh();

        uiProgress.loadingSuccess();
    }

    private void showListState() {
        contentLayout.setVisibility(View.INVISIBLE);
        configSearchLayout.setVisibility(View.GONE);
        listEditView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        resetRefresh();

        uiProgress.loadingSuccess();
    }

    private void showContentState() {
        contentLayout.setVisibility(View.VISIBLE);
        configSearchLayout.setVisibility(View.GONE);
        listEditView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        resetRefresh();

        uiProgress.loadingSuccess();
    }

    private void showSearchingState(){
        contentLayout.setVisibility(View.INVISIBLE);
        configSearchLayout.setVisibility(View.GONE);
        listEditView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        resetRefresh();

        uiProgress.loadingSuccess();
    }
}
