/*
 * Loads one page of forum topics from a GET URL built from a caller-supplied api string. Each
 * returned PostDTO is wrapped as a Post, and paging state is recorded. The constructor puts the
 * page anchor into the URL but uses the anchor-free URL as the api key, so every page of one list
 * is cached under the same key. A first page (null anchor) goes to PostCache.updateAll and a later
 * page to incrementUpdate. Read getPosts, getNextAnchor, isHasNext and isEmpty only after the
 * result has been handled.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.forum.Post;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.ListPostCommandResponse;
import com.taltevo.rest.forum.ListTopicsRestResponse;
import com.taltevo.rest.forum.PostDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 把实体转为Post
 */
public class ListFilterTopicsRequest extends RestRequestBase {

    /**
     * hasNext turns false only when a response arrives without a next anchor; empty is set only
     * for a first page with no posts.
     */
    private boolean hasNext = true;
    private Long nextAnchor = null;
    private boolean empty = false;
    private Long pageAnchor = null;

    private List<Post> posts = new ArrayList<Post>();

    public ListFilterTopicsRequest(Context context, String api, Long pageAnchor) {
        super(context);

        // GET
        setMethod(0);
        this.pageAnchor = pageAnchor;

        // The anchor is appended after "&", so api must already carry a query string. For example,
        // api "/forum/x?a=1" with anchor 42 gives server base + "/forum/x?a=1&pageAnchor=42&"; a
        // null anchor leaves the parameter empty.
        if (pageAnchor == null) {
            setOriginApi(StaticUtils.getServerBase()+api+"&pageAnchor=&");
        } else {
            setOriginApi(StaticUtils.getServerBase()+api+"&pageAnchor="+pageAnchor+"&");
        }
        // The key leaves out the anchor, so the first page and later pages of the same list share
        // one PostCache key.
        setApiKey(StaticUtils.getServerBase()+api);

        setResponseClazz(ListTopicsRestResponse.class);
    }

    public Long getNextAnchor() {
        return nextAnchor;
    }

    public List<Post> getPosts() {
        return posts;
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
        // A null body leaves every paging field at its initial value and skips the cache step.
        if (response == null) {
            return;
        }
        final List<PostDTO> postDTOs = response.getPosts();
        nextAnchor = response.getNextPageAnchor();
        if(nextAnchor == null){
            hasNext = false;
        }
        if(postDTOs == null || postDTOs.size() == 0){
            // An empty later page returns before caching and leaves empty false. An empty first
            // page sets empty and still goes on to updateAll with the list as received.
            if(pageAnchor != null){
                return;
            }
            empty = true;
        }else {

            // posts is filled only when the page has entries, with each DTO wrapped in response
            // order.
            for (PostDTO postDTO : postDTOs) {
                Post post = Post.wrap(postDTO);
                posts.add(post);
            }
        }
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object o, Object... objects) {
                // The same null-anchor test used above chooses between replacing the list and
                // adding this page to it.
                if(pageAnchor == null){
                    PostCache.updateAll(ListFilterTopicsRequest.this.getContext(), getApiKey(), postDTOs);
                } else {
                    PostCache.incrementUpdate(ListFilterTopicsRequest.this.getContext(), getApiKey(), postDTOs);
                }
                return null;
            }
        });
    }
}
