/*
 * Handles search results for poll content. It builds a SearchPollAdapter, and a clicked poll opens
 * its router through ModuleDispatchingController with the LOGON code. The inherited pageAnchor
 * decides whether a response replaces the list (null) or is appended to it (non-null). After each
 * non-empty page the anchor advances to the poll result's next-page anchor.
 */
package com.taltevo.android.vendor.modual.search;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.vendor.modual.search.adapter.BaseSearchContentTypeAdapter;
import com.taltevo.android.vendor.modual.search.adapter.SearchPollAdapter;
import com.taltevo.rest.module.AccessControlType;
import com.taltevo.rest.ui.user.ContentBriefDTO;
import com.taltevo.rest.ui.user.SearchContentsBySceneV2Response;

import org.apache.commons.collections4.CollectionUtils;

public class PollContentTypeHandler extends BaseContentTypeHandler<ContentBriefDTO> {

    public PollContentTypeHandler(String contentType, String typeName, String keyword) {
        super(contentType, typeName, keyword);
    }

    @Override
    BaseSearchContentTypeAdapter<ContentBriefDTO> createAdapter() {
        // Invoked from the base constructor after contentType, typeName and keyword are set, so
        // the adapter receives this handler's values.
        return new SearchPollAdapter(contentType, typeName, keyword);
    }

    @Override
    void dispatchItemClick(Context context, @NonNull ContentBriefDTO data, int position) {
        // The destination comes from the poll's router value, with LOGON as the access-control
        // code.
        ModuleDispatchingController.forward(
                context,
                AccessControlType.LOGON.getCode(),
                data.getRouter());
    }

    @Override
    public void handleResponse(SearchContentsBySceneV2Response response) {
        if(null == response ) {
            if(null == callback) {
                return;
            }
            // A null response on a first page means an empty list. After earlier pages, the anchor
            // resets and success is reported so the items already loaded stay visible.
            if(null == pageAnchor) {
                callback.onRequestSearchListEmpty();
            } else {
                pageAnchor = null;
                callback.onRequestSearchListSuccess();
            }
            return;
        }

        if(null != response.getPollSearchResult() && CollectionUtils.isNotEmpty(response.getPollSearchResult().getDtos())) {
            // The adapter must still see the previous anchor when choosing refresh or loadMore, so
            // the new anchor is stored only after that call. For example, a first page with anchor
            // 10 refreshes the list and then sets pageAnchor to 10.
            Long anchor = response.getPollSearchResult().getNextPageAnchor();
            if(null == pageAnchor) {
                adapter.refresh(response.getPollSearchResult().getDtos());
            } else {
                adapter.loadMore(response.getPollSearchResult().getDtos());
            }
            pageAnchor = anchor;
            if(null != callback) {
                callback.onRequestSearchListSuccess();
            }
        } else {
            // An absent poll result or an empty poll list behaves like a null response: empty on a
            // first page, otherwise the anchor is cleared and success is reported.
            if(null == pageAnchor) {
                callback.onRequestSearchListEmpty();
            } else {
                pageAnchor = null;
                callback.onRequestSearchListSuccess();
            }
        }
    }
}
