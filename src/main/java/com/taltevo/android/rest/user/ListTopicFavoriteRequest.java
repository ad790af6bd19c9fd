/*
 * Requests the user's favourite topics from "/user/listTopicFavorite", keeps the next-page anchor
 * and an emptiness flag, and mirrors the returned posts into PostCache on an async task. The page
 * anchor is taken from the command when the request is built. A null anchor there means a first
 * page, so the cache is replaced; otherwise the page is added incrementally.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.user.ListPostResponse;
import com.taltevo.rest.user.ListTopicFavoriteRestResponse;
import com.taltevo.rest.user.ListUserFavoriteTopicCommand;

import java.util.List;

public class ListTopicFavoriteRequest extends RestRequestBase {
    private boolean empty = false;
    /**
     * Copied from the command in the constructor; only the choice of cache mode reads it.
     */
    private Long pageAnchor;
    private Long nextPageAnchor;

    public ListTopicFavoriteRequest(Context context, ListUserFavoriteTopicCommand cmd) {
        super(context, cmd);

        setApi("/user/listTopicFavorite");
        setResponseClazz(ListTopicFavoriteRestResponse.class);

        pageAnchor = cmd.getPageAnchor();
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public boolean isEmpty(){
        return this.empty;
    }

	@Override
	protected void onBackgroundResult() {
		super.onBackgroundResult();
        ListTopicFavoriteRestResponse restResponse = (ListTopicFavoriteRestResponse) getRestResponse();
        ListPostResponse response = restResponse.getResponse();
        // A missing response body is handled like an empty page: posts and the next anchor are
        // null, empty becomes true, and the cache step still runs with the null list.
        List<PostDTO> postDtos = response == null ? null : response.getPostDtos();
        nextPageAnchor = response == null ? null : response.getNextPageAnchor();
        if(postDtos == null || postDtos.size() == 0){
            empty = true;
        }
        // An effectively final copy, so the anonymous task can capture it.
        final List<PostDTO> posts = postDtos;
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object target, Object... params) {
                if (ListTopicFavoriteRequest.this.pageAnchor == null) {
                    PostCache.updateAll(ListTopicFavoriteRequest.this.getContext(), ListTopicFavoriteRequest.this.getApiKey(), posts);
                } else {
                    PostCache.incrementUpdate(ListTopicFavoriteRequest.this.getContext(), ListTopicFavoriteRequest.this.getApiKey(), posts);
                }
                return null;
            }
        });
	}
	
}
