/*
 * Handles search results for app (launch pad) items. It builds a SearchAppAdapter and opens a
 * clicked item's router through ModuleDispatchingController with the LOGON code. Responses feed
 * the adapter page by page, keyed on the inherited pageAnchor: null replaces the list and non-null
 * appends to it. Once a page is placed, the anchor moves to the next-page anchor from the app
 * result.
 */
package com.taltevo.android.vendor.modual.search;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.vendor.modual.search.adapter.BaseSearchContentTypeAdapter;
import com.taltevo.android.vendor.modual.search.adapter.SearchAppAdapter;
import com.taltevo.rest.launchpad.LaunchPadItemDTO;
import com.taltevo.rest.module.AccessControlType;
import com.taltevo.rest.ui.user.SearchContentsBySceneV2Response;

import org.apache.commons.collections4.CollectionUtils;

public class AppContentTypeHandler extends BaseContentTypeHandler<LaunchPadItemDTO> {

    public AppContentTypeHandler(String contentType, String typeName, String keyword) {
        super(contentType, typeName, keyword);
    }

    @Override
    BaseSearchContentTypeAdapter<LaunchPadItemDTO> createAdapter() {
        // Called inside the base constructor after its fields are set, so the adapter gets this
        // handler's contentType, typeName and keyword.
        return new SearchAppAdapter(contentType, typeName, keyword);
    }

    @Override
    void dispatchItemClick(Context context, @NonNull LaunchPadItemDTO dto, int position) {
        // Navigation depends only on the DTO's router value, and the access code is LOGON for
        // every item.
        ModuleDispatchingController.forward(
                context,
                AccessControlType.LOGON.getCode(),
                dto.getRouter());
    }

    @Override
    public void handleResponse(SearchContentsBySceneV2Response response) {
        if(null == response ) {
            if(null == callback) {
                return;
            }
            // A null response with no anchor counts as an empty first page. With an anchor,
            // earlier items remain, paging resets to null and success is signalled.
            if(null == pageAnchor) {
                callback.onRequestSearchListEmpty();
            } else {
                pageAnchor = null;
                callback.onRequestSearchListSuccess();
            }
            return;
        }

        if(null != response.getAppSearchResult() && CollectionUtils.isNotEmpty(response.getAppSearchResult().getLaunchPadItemDtos())) {
            // This anchor is kept aside until the adapter call, which must still see the old
            // anchor to choose between refresh and loadMore. For example, a first page with next
            // anchor 40 refreshes the list and sets pageAnchor to 40.
            Long anchor = response.getAppSearchResult().getNextPageAnchor();
            if(null == pageAnchor) {
                adapter.refresh(response.getAppSearchResult().getLaunchPadItemDtos());
            } else {
                adapter.loadMore(response.getAppSearchResult().getLaunchPadItemDtos());
            }
            pageAnchor = anchor;
            if(null != callback) {
                callback.onRequestSearchListSuccess();
            }
        } else {
            // A missing app result or an empty launch pad list is handled like a null response:
            // empty on a first page, otherwise the anchor is cleared and success is reported.
            if(null == pageAnchor) {
                callback.onRequestSearchListEmpty();
            } else {
                pageAnchor = null;
                callback.onRequestSearchListSuccess();
            }
        }
    }
}
