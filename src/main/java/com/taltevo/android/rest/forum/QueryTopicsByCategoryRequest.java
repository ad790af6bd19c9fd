/*
 * Requests a page of forum topics for one category through /forum/queryTopicsByCategory and keeps
 * the paging state callers read afterwards: the next anchor, whether more pages exist, and whether
 * the list is empty. The returned PostDTOs are cached under the request's api key in an async
 * task. A null page anchor on the command marks the first page, which goes to updateAll, and any
 * later page goes to incrementUpdate.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.ListPostCommandResponse;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.QueryTopicByCategoryCommand;
import com.taltevo.rest.forum.QueryTopicsByCategoryRestResponse;

import java.util.List;

public class QueryTopicsByCategoryRequest extends RestRequestBase {

    /**
     * hasNext starts true and becomes false once a response has no next page anchor; empty starts
     * false.
     */
    private boolean hasNext = true;
    private Long nextAnchor = null;

    private boolean empty = false;

    public QueryTopicsByCategoryRequest(Context context, QueryTopicByCategoryCommand cmd) {
        super(context, cmd);
        setApi("/forum/queryTopicsByCategory");

        setResponseClazz(QueryTopicsByCategoryRestResponse.class);

    }

    public Long getNextAnchor() {
        return nextAnchor;
    }

    public boolean isEmpty() {
        return empty;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        ListPostCommandResponse response = ((QueryTopicsByCategoryRestResponse)getRestResponse()).getResponse();
        final List<PostDTO> postDTOs = response.getPosts();
        nextAnchor = response.getNextPageAnchor();
        if(nextAnchor == null){
            hasNext = false;
        }
        if(postDTOs == null || postDTOs.size() == 0){
            // An empty page that is not the first returns without caching and keeps empty false.
            // An empty first page sets empty and continues to updateAll.
            if(((QueryTopicByCategoryCommand)getCommand()).getPageAnchor() != null){
                return;
            }
            empty = true;
        }
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object o, Object... objects) {
                // The command's anchor is checked again here; null means the cached list is
                // replaced rather than extended.
                if(((QueryTopicByCategoryCommand)getCommand()).getPageAnchor() == null){
                    PostCache.updateAll(QueryTopicsByCategoryRequest.this.getContext(), getApiKey(), postDTOs);
                } else {
                    PostCache.incrementUpdate(QueryTopicsByCategoryRequest.this.getContext(), getApiKey(), postDTOs);
                }
                return null;
            }
        });
    }
}
