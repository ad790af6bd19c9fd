/*
 * Handles shop search results. A click forwards to the shop's router under LOGON access control,
 * rows are shown by SearchShopAdapter, and handleResponse pages results by pageAnchor, where null
 * means the first page. Each outcome is reported to the callback as empty or success.
 */
package com.taltevo.android.vendor.modual.search;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.vendor.modual.search.adapter.BaseSearchContentTypeAdapter;
import com.taltevo.android.vendor.modual.search.adapter.SearchShopAdapter;
import com.taltevo.rest.business.ShopDTO;
import com.taltevo.rest.module.AccessControlType;
import com.taltevo.rest.ui.user.SearchContentsBySceneV2Response;

import org.apache.commons.collections4.CollectionUtils;

public class ShopContentTypeHandler extends BaseContentTypeHandler<ShopDTO> {


    public ShopContentTypeHandler(String contentType, String displayName, String keyword) {
        super(contentType, displayName, keyword);
    }

    @Override
    void dispatchItemClick(Context context, @NonNull ShopDTO shop, int position) {
        ModuleDispatchingController.forward(context, AccessControlType.LOGON.getCode(), shop.getRouter());
    }

    @Override
    BaseSearchContentTypeAdapter<ShopDTO> createAdapter() {
        return new SearchShopAdapter(contentType, typeName, keyword);
    }

    /**
     * A missing result or an empty shop list means "empty" on the first page. On a later page it
     * instead clears the anchor and reports success, so rows already shown stay. A non-empty first
     * page replaces the rows, and a later page appends them. The next anchor returned by the
     * server is then stored, so a non-null value makes the next response append.
     */
    @Override
    public void handleResponse(SearchContentsBySceneV2Response result) {
        if (result == null) {
            if (callback != null) {
                if (pageAnchor == null) {
                    callback.onRequestSearchListEmpty();
                } else {
                    pageAnchor = null;
                    callback.onRequestSearchListSuccess();
                }
            }
            return;
        }
        if(result.getShopSearchResult() == null || CollectionUtils.isEmpty(result.getShopSearchResult().getShopDTOs())){
            if (pageAnchor == null) {
                callback.onRequestSearchListEmpty();
            } else {
                pageAnchor = null;
                callback.onRequestSearchListSuccess();
            }
            return;
        }
        Long nextPageAnchor = result.getShopSearchResult().getNextPageAnchor();
        if (pageAnchor == null) {
            adapter.refresh(result.getShopSearchResult().getShopDTOs());
        } else {
            adapter.loadMore(result.getShopSearchResult().getShopDTOs());
        }
        pageAnchor = nextPageAnchor;
        if (callback != null) {
            callback.onRequestSearchListSuccess();
        }
    }
}
