/*
 * Requests a page of forum topics through /forum/listTopics, records the next page anchor and
 * whether the list is empty, and caches the returned PostDTOs under the request's api key. The
 * command's page anchor chooses the cache step: a null anchor marks the first page, which goes to
 * updateAll, and later pages go to incrementUpdate. Unlike the filtered list request, it builds no
 * Post objects, so callers read the posts from the response or the cache.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.ListPostCommandResponse;
import com.taltevo.rest.forum.ListTopicCommand;
import com.taltevo.rest.forum.ListTopicsRestResponse;
import com.taltevo.rest.forum.PostDTO;

import java.util.List;

public class ListTopicsRequest extends RestRequestBase {

    /**
     * hasNext stays true until a response arrives without a next page anchor.
     */
    private boolean hasNext = true;
    private Long nextAnchor = null;
    private boolean empty = false;

    public ListTopicsRequest(Context context, ListTopicCommand cmd) {
        super(context, cmd);

        setApi("/forum/listTopics");
        setResponseClazz(ListTopicsRestResponse.class);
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

        ListPostCommandResponse response = ((ListTopicsRestResponse)getRestResponse()).getResponse();
        final List<PostDTO> postDTOs = response.getPosts();
        nextAnchor = response.getNextPageAnchor();
        if(nextAnchor == null){
            hasNext = false;
        }

        if(postDTOs == null || postDTOs.size() == 0){
            // An empty page after the first returns before caching and leaves empty false. Only an
            // empty first page sets empty, and it still refreshes the cache.
            if(((ListTopicCommand)getCommand()).getPageAnchor() != null){
                return;
            }
            empty = true;
        }
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object o, Object... objects) {
                // The anchor is read again from the command inside the task to pick between
                // replacing the cached list and adding to it.
                if(((ListTopicCommand) getCommand()).getPageAnchor() == null){
                    PostCache.updateAll(ListTopicsRequest.this.getContext(), getApiKey(), postDTOs);
                } else {
                    PostCache.incrementUpdate(ListTopicsRequest.this.getContext(), getApiKey(), postDTOs);
                }
                return null;
            }
        });
    }
}
