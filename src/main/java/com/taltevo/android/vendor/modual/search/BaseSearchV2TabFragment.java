/*
 * Base for one search result tab. It builds a SmartRefreshLayout, a UiProgress state view and
 * three panels (content, empty and config-search), of which the show methods make at most one
 * visible. It sends keyword searches with itself as the RestCallback. Loading is lazy: onVisible
 * calls refresh only while needRefreshRequest is set, and refresh clears that flag, resets
 * pageAnchor and the footer state, then calls the subclass's loadData. loadData is also the
 * load-more action. requestSearch sends whatever pageAnchor holds at the time of the call, so that
 * value decides which page is asked for.
 */
package com.taltevo.android.vendor.modual.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.refresh.RefreshConstant;
import com.taltevo.android.sdk.widget.refresh.SmartRefreshHeader;
import com.taltevo.android.vendor.modual.search.adapter.BaseSearchAdapter;
import com.taltevo.android.vendor.modual.search.rest.SearchContentsBySceneV2Request;
import com.taltevo.android.vendor.modual.task.fragment.LazyloadFragment;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.rest.ui.user.SearchContentsBySceneCommand;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

public abstract class BaseSearchV2TabFragment extends LazyloadFragment implements RestCallback, SearchConstant {

    /**
     * Id attached to every search request this fragment issues.
     */
    public static final int REST_ID_SEARCH = 0x01;

    protected SmartRefreshLayout refreshLayout;

    protected ViewGroup configSearchLayout;
    protected TextView configSearchText;
    protected ViewGroup contentLayout;
    protected ViewGroup emptyLayout;
    protected UiProgress uiProgress;
    protected RecyclerView recyclerView;

    protected BaseSearchAdapter searchAdapter;

    protected String keyword;
    protected Callback callback;
    protected String contentType;
    protected String typeName;
    protected Long layoutId;
    protected Byte pageType;
    protected Long communityId = CommunityHelper.getCommunityId();
    protected Long pageAnchor;

    /**
     * Starts true so the first onVisible triggers a search. refresh sets it false, and later
     * visibility changes do not repeat the search until setNeedRefreshRequest(true).
     */
    protected boolean needRefreshRequest = true;

    /**
     * false makes the tab load as soon as its views exist instead of when it is first shown.
     */
    public void setOpenLazyLoad(boolean openLazyLoad) {
        this.lazyLoad = openLazyLoad;
    }

    private void initConfigSearchView() {
        configSearchLayout = findViewByRes(R.id.layout_config_search);
        // Hidden here; showLayoutConfigSearch at the end of initViews makes this the initially
        // visible panel.
        configSearchLayout.setVisibility(View.GONE);
        configSearchText = findViewByRes(R.id.tv_config_search);
        // The string resource takes typeName as its format argument.
        configSearchText.setText(getString(R.string.search_config_custom, typeName));
    }

    private void initContentView() {
        contentLayout = findViewByRes(R.id.layout_content);
        contentLayout.setVisibility(View.GONE);
        recyclerView = findViewByRes(R.id.recycler_view);
        // recyclerView is assigned first so that the subclass's initRecyclerView can configure it.
        initRecyclerView();
    }

    private void initEmptyView() {
        emptyLayout = findViewByRes(R.id.layout_empty);
        emptyLayout.setVisibility(View.GONE);
    }

    protected abstract void initRecyclerView();

    protected void requestSearch(int pageSize) {
        // Nothing is sent once the host is finishing or the fragment is detached.
        if(isHostFinishing() || !isAdded()) {
            return;
        }

        // A blank keyword sends nothing; null, empty and whitespace-only all count as empty after
        // trimming.
        if(TextUtils.isEmpty(keyword != null ? keyword.trim() : keyword)) {
            return;
        }

        // Only search while the progress view is in its loaded state
        if(uiProgress.getProgress() != UiProgress.LOADING_SUCCESS) {
            return;
        }

        SearchContentsBySceneCommand cmd = new SearchContentsBySceneCommand();
        cmd.setSceneToken(SceneHelper.getToken());
        cmd.setKeyword(keyword);
        cmd.setPageSize(pageSize);
        cmd.setContentType(contentType);
        cmd.setPageAnchor(pageAnchor);
        // A communityId of null or 0 is treated as unset and left off the command.
        if(null != communityId && communityId.longValue() != 0) {
            cmd.setCommunityId(this.communityId);
        }
        // Only pageType 5 maps to 2. Every other value, including the default 1, is sent as 1.
        if (pageType == 5) {
            cmd.setPageType((byte) 2);
        } else {
            cmd.setPageType((byte) 1);
        }
        cmd.setLayoutId(layoutId);
        SearchContentsBySceneV2Request request = new SearchContentsBySceneV2Request(getContext(), cmd);
        // Results come back to this fragment, which is registered as the request's RestCallback.
        request.setRestCallback(this);
        request.setId(REST_ID_SEARCH);
        executeRequest(request.call());
    }

    @Override
    protected void initViews() {
        refreshLayout = findViewByRes(R.id.smart_refresh_layout);
        refreshLayout.setReboundDuration(10);
        // Only onLoadMore is overridden, so pulling up for more calls loadData.
        refreshLayout.setOnRefreshLoadMoreListener(new SimpleMultiPurposeListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadData();
            }
        });

        // Empty, error and network-blocked states all retry with a full refresh from the first
        // page.
        uiProgress = new UiProgress(getContext(), new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {
                refresh();
            }

            @Override
            public void todoAfterError() {
                refresh();
            }

            @Override
            public void todoAfterNetworkBlocked() {
                refresh();
            }
        });
        uiProgress.attach((ViewGroup) findViewByRes(R.id.root), findViewByRes(R.id.layout_container));
        // Starts in the loaded state, which requestSearch requires before it sends anything.
        uiProgress.loadingSuccess();

        SmartRefreshHeader refreshHeader = (SmartRefreshHeader) refreshLayout.getRefreshHeader();
        uiProgress.setThemeColor(R.color.activity_bg);

        refreshLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.activity_bg));
        refreshHeader.setThemeColor(ContextCompat.getColor(getContext(), R.color.activity_bg));

        initContentView();
        initEmptyView();
        initConfigSearchView();
        showLayoutConfigSearch();
    }

    @Override
    protected void parseArguments() {
        Bundle bundle = getArguments();
        if(null == bundle) {
            return;
        }

        keyword = bundle.getString("keyword");
        contentType = bundle.getString("contentType");
        typeName = bundle.getString("typeName");
        layoutId = bundle.getLong("layoutId", 0);
        pageType = bundle.getByte("pageType", (byte) 1);
        // Same fallback as communityId in BaseSearchV2Fragment: the current value, or 0 when it is
        // null.
        communityId = bundle.getLong("communityId", null == communityId ? 0 : communityId.longValue());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_content_type_tab_layout;
    }

    public void hideAllLayout() {
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        configSearchLayout.setVisibility(View.GONE);
        // Casts the layout manager to LinearLayoutManager and scrolls back to the top, so a new
        // search starts at the first item.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(0, 0);
        // Returning to the loaded state also lets requestSearch send again.
        uiProgress.loadingSuccess();
    }

    protected abstract void loadData();

    protected void showContent() {
        // The panel switch runs 60 ms later through the view's message queue. A hideAllLayout call
        // made in that window is overridden when this runs.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                configSearchLayout.setVisibility(View.GONE);
                uiProgress.loadingSuccess();
            }
        }, 60);
    }

    protected void showEmpty() {
        // Delayed by 60 ms like showContent, and it overrides any panel change made in between.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                configSearchLayout.setVisibility(View.GONE);
                uiProgress.loadingSuccess();
            }
        }, 60);
    }

    @Override
    public void onVisible() {
        if(needRefreshRequest) {
            refresh();
        }
    }

    public void refresh() {
        // Cleared first so that a later onVisible does not start another refresh.
        needRefreshRequest = false;
        hideAllLayout();
        // A null anchor makes the next request ask for the first page.
        this.pageAnchor = null;
        refreshLayout.resetNoMoreData();
        refreshLayout.closeHeaderOrFooter();
        refreshLayout.setEnableRefresh(true);
        // Starts the header animation at once; loadData then performs the request itself.
        refreshLayout.autoRefresh(0, RefreshConstant.ANIM_DURATION_SHORT, 1f, false);
        loadData();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if(null != searchAdapter) {
            searchAdapter.setKeyword(this.keyword);
        }
    }

    /**
     * Setting the flag also hides all panels, scrolls to the top and resets the footer at once,
     * but pageAnchor is left unchanged until the next refresh.
     */
    public void setNeedRefreshRequest(boolean needRefreshRequest) {
        this.needRefreshRequest = needRefreshRequest;
        hideAllLayout();

        refreshLayout.resetNoMoreData();
        refreshLayout.closeHeaderOrFooter();
    }

    public void showLayoutConfigSearch() {
        contentLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        configSearchLayout.setVisibility(View.VISIBLE);
        uiProgress.loadingSuccess();
    }

    public interface Callback {
        void onClickMore(String keyword, String contentType, String typeName);
        void onRequestSearchListSuccess();
        void onRequestSearchListEmpty();
        void onRequestSearchListQuit();
        void onRequestSearchListFail();
    }
}
