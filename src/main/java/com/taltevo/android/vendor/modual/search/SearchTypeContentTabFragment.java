/*
 * Shows one search-result tab for a single content type. newInstance stores the type name, content
 * type and keyword, plus the layout id, page type and community id when given, as arguments.
 * initRecyclerView maps the content type to a handler that supplies the adapter and reports
 * whether parsed results are empty or present. Unknown, NEWS and ALL types get no handler and show
 * the progress view's updateVersion state. The rest callbacks act only on requests with id 1 while
 * the fragment is still attached, and end the refresh and load-more indicators after each outcome.
 */
package com.taltevo.android.vendor.modual.search;

import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.search.SearchContentType;
import com.taltevo.rest.ui.user.SearchContentsBySceneV2Response;
import com.taltevo.rest.ui.user.UserSearchContentsBySceneV2RestResponse;

public class SearchTypeContentTabFragment extends BaseSearchV2TabFragment {
    private BaseContentTypeHandler handler;

    /**
     * Null optional values are left out of the bundle instead of being stored, so their keys are
     * simply absent.
     */
    public static SearchTypeContentTabFragment newInstance(String typeName, String contentType, String keyword, Long layoutId, Byte pageType, Long communityId) {
        Bundle args = new Bundle();
        args.putString("typeName", typeName);
        args.putString("contentType", contentType);
        args.putString("keyword", keyword);
        if (layoutId != null) {
            args.putLong("layoutId", layoutId);
        }
        if (pageType != null) {
            args.putByte("pageType", pageType);
        }
        if (communityId != null) {
            args.putLong("communityId", communityId);
        }
        SearchTypeContentTabFragment fragment = new SearchTypeContentTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected void onPrepareLoad() {

    }

    protected void onReleaseResources() {

    }

    @Override
    protected void initViews() {
        super.initViews();
        // Later pages come from load-more; pull-to-refresh is turned off after the first outcome.
        refreshLayout.setEnableLoadMore(true);
    }

    @Override
    protected void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                1,
                ContextCompat.getDrawable(getContext(), R.drawable.layer_list_divider_with_leftright_margin_xl_14000000), false));
        // A code that fromCode does not recognise gives null and falls through to the
        // updateVersion state.
        SearchContentType searchContentType = SearchContentType.fromCode(contentType);
        if (searchContentType == null) {
            uiProgress.updateVersion();
            return;
        }
        if (searchContentType == SearchContentType.NEWS || searchContentType == SearchContentType.ALL) {
            uiProgress.updateVersion();
            return;
        }

        // Any other enum value leaves handler null, which the check below catches.
        switch (searchContentType) {
            case ACTIVITY:
                handler = new ActivityContentTypeHandler(typeName, contentType, keyword);
                break;
            case TOPIC:
                handler = new TopicContentTypeHandler(typeName, contentType, keyword);
                break;
            case POLL:
                handler = new PollContentTypeHandler(typeName, contentType, keyword);
                break;
            case SHOP:
                handler = new ShopContentTypeHandler(typeName, contentType, keyword);
                break;
            case LAUNCHPADITEM:
                handler = new AppContentTypeHandler(typeName, contentType, keyword);
                break;
        }

        if (handler == null) {
            uiProgress.updateVersion();
            return;
        }

        handler.setCallback(new BaseContentTypeHandler.Callback(){

            @Override
            public void onRequestSearchListEmpty() {
                showEmpty();

                if (callback != null) {
                    callback.onRequestSearchListEmpty();
                }

                // Each outcome stops the refresh animation and disables pull-to-refresh. An empty
                // result also closes load-more with no more data.
                refreshLayout.finishRefresh();
                refreshLayout.setEnableRefresh(false);
                refreshLayout.finishLoadMoreWithNoMoreData();
            }

            @Override
            public void onRequestSearchListSuccess() {
                showContent();

                // The handler's anchor becomes this tab's anchor. Null means no further page, so
                // load-more ends with no more data; otherwise only the current load-more finishes.
                pageAnchor = handler.getPageAnchor();

                if (callback != null) {
                    callback.onRequestSearchListSuccess();
                }
                refreshLayout.finishRefresh();
                refreshLayout.setEnableRefresh(false);
                if (pageAnchor == null) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });

        // The adapter comes from the handler, which fills it when it parses responses.
        searchAdapter = handler.getAdapter();
        recyclerView.setAdapter(searchAdapter);
    }

    @Override
    protected void loadData() {
        requestSearch(20);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Once the fragment is finishing, destroyed or detached, the response is reported as
        // handled without touching any views.
        if((isFinished() || isDestroyed()) || !isAdded()){
            return true;
        }
        // Requests with other ids are left unhandled here and return false.
        if (request.getId() != 1){
            return false;
        }
        SearchContentsBySceneV2Response reponse = ((UserSearchContentsBySceneV2RestResponse) response).getResponse();
        if (handler != null) {
            // The current pageAnchor is given to the handler before it parses the response.
            handler.setPageAnchor(pageAnchor);
            handler.handleResponse(reponse);
        }
        return true;
    }

    @Override
   public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        if((isFinished() || isDestroyed()) || !isAdded()){
            return true;
        }
        if (request.getId() != 1){
            return false;
        }

        // An error shows the API error view, tells the callback, and stops both indicators while
        // keeping load-more enabled.
        uiProgress.apiError();

        if (callback != null) {
            callback.onRequestSearchListFail();
        }

        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(false);
        refreshLayout.finishLoadMore();
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if((isFinished() || isDestroyed()) || !isAdded()){
            return;
        }
        if (request.getId() != 1){
            return;
        }
        switch (state) {
            case QUIT:
                // QUIT shows the no-network view when disconnected and the network-blocked view
                // otherwise, then tells the callback and stops both indicators.
                if (!TaltevoApp.getNetHelper().isConnected()) {
                    uiProgress.networkNo();
                } else {
                    uiProgress.networkblocked();
                }
                if (callback != null) {
                    callback.onRequestSearchListQuit();
                }

                refreshLayout.finishRefresh();
                refreshLayout.setEnableRefresh(false);
                refreshLayout.finishLoadMore();
                break;
            default:
                break;
        }
    }
}
