/*
 * Cancels a like on a forum topic. When the result arrives, the wrapped Post's PostDTO is edited
 * in place: it gets the NONE like flag and a like count lowered by one. The DTO is then written to
 * PostCache in an async task. getPost returns the same Post, so a caller holding it sees the new
 * flag and count.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.forum.Post;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.response.LongRestResponse;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.CancelLikeTopicCommand;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.PostLikeFlag;

public class CancelLikeTopicRequest extends RestRequestBase {

    public CancelLikeTopicRequest(Context context, CancelLikeTopicCommand cmd, Post post) {
        super(context, cmd);

        setApi("/forum/cancelLikeTopic");
        setResponseClazz(LongRestResponse.class);

        this.post = post;
    }

    private Post post;

    public Post getPost() {
        return post;
    }

    @Override
    protected void onBackgroundResult() {
        final CancelLikeTopicCommand cmd = (CancelLikeTopicCommand) getCommand();
        final PostDTO postDTO = post.getPostDTO();
        postDTO.setLikeFlag(PostLikeFlag.NONE.getCode());
        if(null == postDTO.getLikeCount()){
            postDTO.setLikeCount(0L);
        } else {
            // The count is clamped at zero: 5 becomes 4, 1 becomes 0, and 0 stays 0 instead of
            // going to -1. A null count was set to 0 above.
            postDTO.setLikeCount(postDTO.getLikeCount()-1>0?postDTO.getLikeCount()-1:0);
        }
        post.setPostDTO(postDTO);

        // postDTO is final so the anonymous task can capture it, and the cache write runs in that
        // task.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object o, Object... objects) {
                PostCache.updateItem(CancelLikeTopicRequest.this.getContext(), postDTO);
                return null;
            }
        });
    }

}
