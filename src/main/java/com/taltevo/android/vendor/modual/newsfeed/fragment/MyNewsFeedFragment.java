/*
 * Shows the user's favorited news as a paged, pull-to-refresh list and opens a tapped item's URL
 * through UrlHandler. Setup runs from loadDisplayName: read arguments, find views, attach the
 * adapter and UiProgress, bind listeners, then request the first page. pageAnchor is the shared
 * paging state: null means the next response replaces the list, non-null means it is appended, and
 * each successful response stores the server's next anchor. Refresh clears the anchor, load more
 * keeps it, and the UiProgress retry callbacks request again with whatever anchor is current.
 */
package com.taltevo.android.vendor.modual.newsfeed.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.forum.view.RecyclerViewNoBugLinearLayoutManager;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.base.ui.OABaseFragment;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.newsfeed.adapter.MyNewsFeedAdapter;
import com.taltevo.android.vendor.modual.newsfeed.rest.ListNewsFavoriteRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.news.BriefNewsDTO;
import com.taltevo.rest.news.ListNewsResponse;
import com.taltevo.rest.news.ListNewsRestResponse;
import com.taltevo.rest.user.ListUserFavoriteActivityCommand;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Routed with an integer actionType parameter, the same argument key that newInstance writes.
 */
@Router(intParams = "actionType", value = "mine/news-feed")
public class MyNewsFeedFragment extends OABaseFragment implements RestCallback, UiProgress.Callback, OnRefreshLoadMoreListener {

    private ViewGroup rootLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerViewNoBugLinearLayoutManager layoutManager;
    private UiProgress uiProgress;
    /**
     * Anchor sent with the next request; null asks for the first page.
     */
    private Long pageAnchor;
    private RelativeLayout containerLayout;
    private MyNewsFeedAdapter newsAdapter;
    protected List<String> keys = new ArrayList<String>();


    /**
     * Runs on first setup, when pageAnchor is still null, so it loads the first page.
     */
    private void fetchDataIfReady(){
        uiProgress.loading();
        requestFavoriteNews();
    }

    private void bindListeners(){
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The handler receives the bound news item and passes its URL to UrlHandler with this
        // fragment's context.
        newsAdapter.setOnItemClickListener(news -> {
            String newsUrl = news.getNewsUrl();
            UrlHandler.redirect(getContext(), newsUrl);
        });
    }

    private void initViews(){
        rootLayout = (ViewGroup) findViewByRes(R.id.root);
        refreshLayout = (SmartRefreshLayout) findViewByRes(R.id.swipe_refresh_layout);
        containerLayout = (RelativeLayout) findViewByRes(R.id.rl_container);
        recyclerView = (RecyclerView) findViewByRes(R.id.rv_shots);

        layoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        newsAdapter = new MyNewsFeedAdapter();
        recyclerView.setAdapter(newsAdapter);

        uiProgress = new UiProgress(getContext(), this);
        uiProgress.attach(rootLayout, containerLayout);
        uiProgress.setThemeColor(R.color.sdk_color_001);
        uiProgress.loading();
    }


    /**
     * Order matters: views must exist before listeners are bound and before a response can reach
     * the adapter, refreshLayout and uiProgress.
     */
    private void initData(){
        parseArgument();
        initViews();
        bindListeners();
        fetchDataIfReady();
    }

    /**
     * Builds a favorites query for the app's configured namespace with the current anchor. The
     * result arrives later in onRestComplete or onRestError, and state changes arrive in
     * onRestStateChanged.
     */
    private void requestFavoriteNews(){
        ListUserFavoriteActivityCommand cmd = new ListUserFavoriteActivityCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setPageAnchor(pageAnchor);
        RestRequestBase request = new ListNewsFavoriteRequest(getContext(), cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    public static MyNewsFeedFragment newInstance(int actionType) {
        Bundle args = new Bundle();
        args.putInt("actionType", actionType);
        MyNewsFeedFragment fragment = new MyNewsFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void parseArgument(){
        Bundle arguments = getArguments();
        keys.clear();
        if (arguments != null) {
            arguments.getInt("actionType");
        }
    }

    @Override
    protected void loadDisplayName() {
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_news_feed, container, false);
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {
        // Uses the current anchor, so an error while loading a later page retries that same page.
        uiProgress.loading();
        requestFavoriteNews();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        uiProgress.loading();
        requestFavoriteNews();
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Keeps pageAnchor, so the response is appended to the current list.
        requestFavoriteNews();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clearing the anchor makes the next onRestComplete replace the list instead of appending
        // to it.
        pageAnchor = null;
        requestFavoriteNews();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if(response instanceof ListNewsRestResponse){
            ListNewsResponse favoriteResponse = ((ListNewsRestResponse)response).getResponse();
            List<BriefNewsDTO> newsList = favoriteResponse.getNewsList();
            Long nextPageAnchor = favoriteResponse.getNextPageAnchor();
            // pageAnchor still holds the anchor this request was sent with, because it is only
            // advanced at the end of this method.
            if(pageAnchor == null){
                newsAdapter.setList(newsList);
            } else {
                newsAdapter.addList(newsList);
            }
            // A null next anchor means the server reported no further pages, so the load-more
            // footer is marked as having no more data.
            if(nextPageAnchor == null){
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
            // Example: a first page with items and no next anchor leaves a non-empty list, so the
            // last branch shows the content. The same response with no items shows the empty state
            // instead.
            if(nextPageAnchor != null) {
                uiProgress.loadingSuccess();
            } else if(CollectionUtils.isEmpty(newsAdapter.getList())) {
                uiProgress.loadingSuccessButEmpty();
            }else {
                refreshLayout.finishLoadMoreWithNoMoreData();
                uiProgress.loadingSuccess();
            }
            // Advanced last, so the choice between setList and addList above used the anchor of
            // the request just answered.
            pageAnchor = nextPageAnchor;
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // With nothing on screen, the full error view with a retry button is shown. Otherwise the
        // existing items stay visible and the error text is only shown as a toast.
        if(CollectionUtils.isEmpty(newsAdapter.getList())) {
            uiProgress.error(errorDescription, getStaticString(R.string.retry));
        } else {
            // A null anchor means a first load or refresh failed; a non-null anchor means a load
            // more failed, so its footer must also be closed.
            if(pageAnchor == null) {
                uiProgress.loadingSuccess();
                ToastManager.showToastShort(getContext(), errorDescription);
            } else {
                ToastManager.showToastShort(getContext(), errorDescription);
                uiProgress.loadingSuccess();
                refreshLayout.finishLoadMore();
            }
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            // Follows the same branches as onRestError, but shows the network-blocked view or a
            // timeout message instead of the server's error text.
            case QUIT:
                if (CollectionUtils.isEmpty(newsAdapter.getList())) {
                    uiProgress.networkblocked();
                } else {
                    if(pageAnchor == null) {
                        uiProgress.loadingSuccess();
                        ToastManager.showToastShort(getContext(), getStaticString(R.string.load_overtime_network));
                    } else {
                        ToastManager.showToastShort(getContext(), getStaticString(R.string.load_overtime_network));
                        uiProgress.loadingSuccess();
                        refreshLayout.finishLoadMore();
                    }
                }
                break;
            case DONE:
                // Closes the pull-to-refresh indicator; any state other than QUIT and DONE is
                // ignored.
                refreshLayout.finishRefresh();
                break;
        }
    }
}
