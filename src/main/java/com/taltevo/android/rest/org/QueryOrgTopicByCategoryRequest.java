/*
 * Fetches one page of an organization's topics for a category and records paging state from the
 * response. After the base class handles the result, the next page anchor sets nextAnchor and
 * hasNext, and an empty first page sets empty. A non-empty page, or an empty first page, is then
 * written to PostCache on a background task under the request's API key. A request without a page
 * anchor replaces the cached posts, and one with an anchor adds to them.
 */
package com.taltevo.android.rest.org;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.ListPostCommandResponse;
import com.taltevo.rest.forum.QueryOrganizationTopicCommand;
import com.taltevo.rest.organization.QueryOrgTopicsByCategoryRestResponse;

import java.util.List;

public class QueryOrgTopicByCategoryRequest extends RestRequestBase {

    /**
     * Starts true and is only ever cleared, once a response carries no next page anchor.
     */
    private boolean hasNext = true;
    private boolean empty = false;
    private Long nextAnchor = null;

    public QueryOrgTopicByCategoryRequest(Context context, QueryOrganizationTopicCommand command) {
        super(context, command);
        setApi("/org/queryOrgTopicsByCategory");
        setResponseClazz(QueryOrgTopicsByCategoryRestResponse.class);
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

        QueryOrgTopicsByCategoryRestResponse response = (QueryOrgTopicsByCategoryRestResponse) getRestResponse();
        ListPostCommandResponse commandResponse = response.getResponse();
        final List posts = commandResponse.getPosts();
        // The anchor and hasNext are set before the early return below, so callers see paging
        // state even when nothing is cached.
        this.nextAnchor = commandResponse.getNextPageAnchor();

        if (this.nextAnchor == null) {
            hasNext = false;
        }

        if (posts != null && posts.size() != 0) {

        } else if (((QueryOrganizationTopicCommand) getCommand()).getPageAnchor() != null) {
            return;
        } else {
            // An empty first page still reaches updateAll below, which replaces whatever was
            // cached under this API key.
            this.empty = true;
        }

        final long organizationId = ((QueryOrganizationTopicCommand) getCommand()).getOrganizationId();

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object obj, Object... params) {
                if (((QueryOrganizationTopicCommand) getCommand()).getPageAnchor() == null) {
                    PostCache.updateAll(getContext(), getApiKey(), posts);
                } else {
                    PostCache.incrementUpdate(getContext(), getApiKey(), posts);
                }
                return null;
            }
        });
    }

}
