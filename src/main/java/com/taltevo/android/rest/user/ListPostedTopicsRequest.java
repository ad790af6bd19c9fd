/*
 * Loads one page of topics posted by an owner, records the next page anchor and whether the page
 * was empty, and stores the posts in the post cache on a background task. Unlike the activity
 * lists, the page anchor is copied from the command in the constructor. That copy decides whether
 * the cache is replaced or extended.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.user.ListPostResponse;
import com.taltevo.rest.user.ListPostedTopicByOwnerIdCommand;
import com.taltevo.rest.user.ListPostedTopicsRestResponse;

import java.util.List;

public class ListPostedTopicsRequest extends RestRequestBase {

    private boolean empty = false;
    private Long nextPageAnchor;
    /**
     * The anchor the command held at construction, where null marks the first page; setting a new
     * anchor on the command later does not change it.
     */
    private Long pageAnchor;

    public ListPostedTopicsRequest(Context context, ListPostedTopicByOwnerIdCommand listTopicFavoriteCommand) {
        super(context, listTopicFavoriteCommand);
        setApi("/user/listPostedTopics");
        setResponseClazz(ListPostedTopicsRestResponse.class);
        this.pageAnchor = listTopicFavoriteCommand.getPageAnchor();
    }


    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public boolean isEmpty() {
        return empty;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        ListPostedTopicsRestResponse topicsRestResponse = (ListPostedTopicsRestResponse) getRestResponse();
        final ListPostResponse topicReponse = topicsRestResponse.getResponse();
        final List<PostDTO> posts = topicReponse == null ? null : topicReponse.getPostDtos();
        // Null when the response body or its anchor is missing; this request keeps no separate
        // hasNext flag.
        nextPageAnchor = topicReponse != null ? topicReponse.getNextPageAnchor() : null;

        if (posts == null || posts.size() == 0) {
            empty = true;
        }

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object ref, Object... params) {
                // The first page replaces the cached posts under this API key; later pages are
                // added to them.
                if (pageAnchor == null) {
                    PostCache.updateAll(getContext(), getApiKey(), posts);
                } else {
                    PostCache.incrementUpdate(getContext(), getApiKey(), posts);
                }
                return null;
            }
        });
    }
}
