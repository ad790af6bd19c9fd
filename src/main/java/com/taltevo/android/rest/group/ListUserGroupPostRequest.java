/*
 * Fetches one page of posts from the user's groups and, when the result arrives, records paging
 * state and caches the posts. A null next anchor marks the last page. An empty first page, one
 * sent with no anchor, sets the empty flag. Posts from a first page replace the list cached under
 * this API key on a background task, later pages are added to it, and an empty later page caches
 * nothing.
 */
package com.taltevo.android.rest.group;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.group.ListUserGroupPostCommand;
import com.taltevo.rest.group.ListUserGroupPostResponse;
import com.taltevo.rest.group.ListUserGroupPostRestResponse;

import java.util.List;

/**
 * 用户查询自己所在的社区的 圈子 信息
 * ListUserGroupPostRequest
 */
public class ListUserGroupPostRequest extends RestRequestBase {

    /**
     * Starts true and turns false only when the response carries no next anchor; callers read it
     * together with getNextAnchor to ask for the following page.
     */
    private boolean hasNext = true;
    private Long nextAnchor = null;
    /**
     * True only when a first-page request came back with no posts.
     */
    private boolean empty = false;

    public ListUserGroupPostRequest(Context context, ListUserGroupPostCommand cmd) {
        super(context, cmd);
        setApi("/group/listUserGroupPost");
        setResponseClazz(ListUserGroupPostRestResponse.class);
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

        // The result is read as ListUserGroupPostRestResponse, the class set in the constructor.
        ListUserGroupPostResponse response = ((ListUserGroupPostRestResponse) getRestResponse()).getResponse();
        // Posts
        final List posts = response.getPosts();
        // hasNext
        nextAnchor = response.getNextPageAnchor();
        if (nextAnchor == null) {
            hasNext = false;
        }
        // empty
        if (posts == null || posts.size() == 0) {
            // A null or empty list on a first page sets empty and still goes on to the cache step
            // with that list. On a later page the method returns here and the cached posts are
            // left as they were.
            ListUserGroupPostCommand cmd = (ListUserGroupPostCommand) getCommand();
            if (cmd.getPageAnchor() == null) {
                empty = true;
            } else {
                return;
            }
        }
        // Cache
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {

            @Override
            protected Object doInBackground(Object weak, Object... args) {
                ListUserGroupPostCommand cmd = (ListUserGroupPostCommand) getCommand();
                // The command's anchor picks the cache mode: no anchor means a first page, so
                // updateAll replaces what is stored under getApiKey(), and an anchor means
                // incrementUpdate adds the page. Example: anchor null with next anchor 42 gives
                // updateAll and hasNext true; then anchor 42 with next anchor null gives
                // incrementUpdate and hasNext false.
                if (cmd.getPageAnchor() == null) {
                    PostCache.updateAll(getContext(), getApiKey(), posts);
                } else {
                    PostCache.incrementUpdate(getContext(), getApiKey(), posts);
                }
                return null;
            }
        });
    }

}
