/*
 * Turns a topic search response into list updates and paging state for one content type.
 * handleResponse uses the inherited pageAnchor as its paging cursor. When it is null, the response
 * is a first page and replaces the list through adapter.refresh. Otherwise the response is
 * appended through adapter.loadMore, and each response that carries data stores the server's next
 * anchor. The inherited callback then learns whether the list is empty or updated, while
 * createAdapter supplies the topic adapter this handler feeds.
 */
package com.taltevo.android.vendor.modual.search;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.vendor.modual.search.adapter.BaseSearchContentTypeAdapter;
import com.taltevo.android.vendor.modual.search.adapter.SearchTopicAdapter;
import com.taltevo.rest.module.AccessControlType;
import com.taltevo.rest.ui.user.ContentBriefDTO;
import com.taltevo.rest.ui.user.SearchContentsBySceneV2Response;

import org.apache.commons.collections4.CollectionUtils;

public class TopicContentTypeHandler extends BaseContentTypeHandler<ContentBriefDTO> {

    public TopicContentTypeHandler(String contentType, String name, String keyword) {
        super(contentType, name, keyword);
    }

    @Override
    public void handleResponse(SearchContentsBySceneV2Response response) {
        if (response == null) {
            // 接口失败
            if (callback != null) {
                // Only a failed first page reports empty. A failed load-more drops the anchor, so
                // the rows already shown stay and the next request starts again from the first
                // page.
                if (null == pageAnchor) {
                    // 第一页请求失败.
                    callback.onRequestSearchListEmpty();
                } else {
                    // 加载更多请求失败
                    pageAnchor = null;
                    callback.onRequestSearchListSuccess();
                }
            }
            return;
        }

        // Both a missing topic result and an empty dto list count as no data.
        if (response.getTopicSearchResult() != null
                && CollectionUtils.isNotEmpty(response.getTopicSearchResult().getDtos())) {
            // 有数据返回.
            Long newAnchorValue = response.getTopicSearchResult().getNextPageAnchor();
            if (null == pageAnchor) {
                // 刷新
                adapter.refresh(response.getTopicSearchResult().getDtos());
            } else {
                // 加载更多
                adapter.loadMore(response.getTopicSearchResult().getDtos());
            }

            // The new anchor may be null, for example on the last page. The next response is then
            // handled as a first page and refreshes the list instead of appending to it.
            pageAnchor = newAnchorValue;
            if (callback != null) {
                callback.onRequestSearchListSuccess();
            }
        } else {
            // 暂时没有数据, 返回空列表.
            if (null == pageAnchor) {
                // 第一页数据为空.
                callback.onRequestSearchListEmpty();
            } else {
                // 没有更多数据了.
                pageAnchor = null;
                callback.onRequestSearchListSuccess();
            }
        }
    }

    @Override
    BaseSearchContentTypeAdapter<ContentBriefDTO> createAdapter() {
        return new SearchTopicAdapter(contentType, typeName, keyword);
    }

    @Override
    void dispatchItemClick(Context context, @NonNull ContentBriefDTO item, int position) {
        // Every tapped topic opens with the logon access code together with the item's own router
        // string.
        ModuleDispatchingController.forward(context, AccessControlType.LOGON.getCode(), item.getRouter());
    }
}
