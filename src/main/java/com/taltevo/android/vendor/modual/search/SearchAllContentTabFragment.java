/*
 * Shows the combined search results as one vertical list with a section per kind of content.
 * newInstance packs the keyword and optional ids into the arguments, and fields such as
 * recyclerView, searchAdapter, callback, refreshLayout and uiProgress come from
 * BaseSearchV2TabFragment. A result for request id 1 is turned into a list of section objects for
 * SearchAllAdapter. Each outcome (content, empty, error or quit) is reported to callback and ends
 * the refresh with pull-to-refresh turned off.
 */
package com.taltevo.android.vendor.modual.search;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.vendor.modual.search.adapter.BaseSearchAdapter;
import com.taltevo.android.vendor.modual.search.adapter.SearchAllAdapter;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.ui.user.SearchContentsBySceneV2Response;
import com.taltevo.rest.ui.user.UserSearchContentsBySceneV2RestResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class SearchAllContentTabFragment extends BaseSearchV2TabFragment {

    /**
     * A null layoutId, pageType or communityId leaves its key out of the bundle instead of storing
     * a default.
     */
    public static SearchAllContentTabFragment newInstance(String keyword, Long layoutId, Byte pageType, Long communityId) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword",keyword);
        if (layoutId != null) {
            bundle.putLong("layoutId", layoutId);
        }
        if (pageType != null) {
            bundle.putByte("pageType", pageType);
        }
        if (communityId != null) {
            bundle.putLong("communityId", communityId);
        }
        SearchAllContentTabFragment fragment = new SearchAllContentTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected void onPreload() {

    }

    @Override
    protected void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        searchAdapter = new SearchAllAdapter(contentType, keyword);
        // The adapter's "more" click is forwarded unchanged to the fragment's callback, and only
        // when one is set.
        searchAdapter.setCallback(new BaseSearchAdapter.Callback() {
            @Override
            public void onClickMore(String contentType, String searchType, String keyword) {
                if (callback != null) {
                    callback.onClickMore(contentType, searchType, keyword);
                }
            }
        });
        recyclerView.setAdapter(searchAdapter);
    }


    @Override
    protected void loadData() {
        requestSearch(2);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // After the fragment is destroyed or detached, the result is dropped but still reported as
        // handled, so no views are touched.
        if (isDestroyed() || !isAdded()) {
            return true;
        }
        // Only request id 1 is handled here; any other request returns false without changing the
        // UI.
        if (request.getId() != 1) {
            return false;
        }
        SearchContentsBySceneV2Response searchContentsBySceneResponse = ((UserSearchContentsBySceneV2RestResponse) response).getResponse();
        // A null response body is treated the same as an empty result.
        if (searchContentsBySceneResponse == null) {
            showEmpty();
            if (callback != null) {
                callback.onRequestSearchListEmpty();
            }
            refreshLayout.finishRefresh();
            refreshLayout.setEnableRefresh(false);
            return true;
        }
        // Sections are added in a fixed order (apps, topics, activities, polls, shops), each only
        // when its result and its inner list are non-empty, so the adapter gets 0 to 5 entries;
        // with only topics and shops present it gets two, topics first.
        List<Object> dataList = new ArrayList<>();
        //应用
        if (searchContentsBySceneResponse.getAppSearchResult() != null && CollectionUtils.isNotEmpty(searchContentsBySceneResponse.getAppSearchResult().getLaunchPadItemDtos())) {
            dataList.add(searchContentsBySceneResponse.getAppSearchResult());
        }
        //话题
        if (searchContentsBySceneResponse.getTopicSearchResult() != null && CollectionUtils.isNotEmpty(searchContentsBySceneResponse.getTopicSearchResult().getDtos())) {
            dataList.add(searchContentsBySceneResponse.getTopicSearchResult());
        }
        //活动
        if (searchContentsBySceneResponse.getActivitySearchResult() != null && CollectionUtils.isNotEmpty(searchContentsBySceneResponse.getActivitySearchResult().getDtos())) {
            dataList.add(searchContentsBySceneResponse.getActivitySearchResult());
        }
        //投票
        if (searchContentsBySceneResponse.getPollSearchResult() != null && CollectionUtils.isNotEmpty(searchContentsBySceneResponse.getPollSearchResult().getDtos())) {
            dataList.add(searchContentsBySceneResponse.getPollSearchResult());
        }

        //电商
        if(searchContentsBySceneResponse.getShopSearchResult() != null&& CollectionUtils.isNotEmpty( searchContentsBySceneResponse.getShopSearchResult().getShopDTOs())){
            dataList.add(searchContentsBySceneResponse.getShopSearchResult());
        }


        // Every branch ends the refresh and disables pull-to-refresh, so the user cannot pull
        // again after the first result.
        if (CollectionUtils.isNotEmpty(dataList)) {
            showContent();
            ((SearchAllAdapter) searchAdapter).refresh(dataList);
            if (callback != null) {
                callback.onRequestSearchListSuccess();
            }
            refreshLayout.finishRefresh();
            refreshLayout.setEnableRefresh(false);
        } else {
            showEmpty();
            if (callback != null) {
                callback.onRequestSearchListEmpty();
            }
            refreshLayout.finishRefresh();
            refreshLayout.setEnableRefresh(false);
        }
        return true;
    }

    protected void onPostLoad() {
    }

    @Override
    public boolean onRestError(RestRequestBase request, int i, String s) {
        if (isDestroyed() || !isAdded()) {
            return true;
        }
        if (request.getId() != 1) {
            return false;
        }
        // Only the progress view reports the error; the list keeps whatever it last showed.
        uiProgress.apiError();
        if (callback != null) {
            callback.onRequestSearchListFail();
        }
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(false);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if (isDestroyed() || !isAdded()) {
            return;
        }
        if (request.getId() != 1) {
            return;
        }
        // Only the QUIT state is handled: the progress view shows no-network when the device is
        // disconnected, and a blocked network state otherwise.
        if (state == RestRequestBase.RestState.QUIT) {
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
        }
    }
}
