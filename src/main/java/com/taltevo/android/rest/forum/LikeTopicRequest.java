/*
 * Likes a forum topic. When the result arrives, the wrapped Post's PostDTO is edited in place: it
 * gets the LIKE flag and a like count raised by one. The DTO is then written to PostCache in an
 * async task. getPost returns the same Post, so a caller holding it sees the new flag and count.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.forum.Post;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.response.LongRestResponse;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.LikeTopicCommand;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.PostLikeFlag;

public class LikeTopicRequest extends RestRequestBase {

    public LikeTopicRequest(Context context, LikeTopicCommand cmd, Post post) {
        super(context, cmd);

        setApi("/forum/likeTopic");
        setResponseClazz(LongRestResponse.class);

        this.post = post;
    }

    private Post post;

    public Post getPost() {
        return post;
    }

    @Override
    protected void onBackgroundResult() {
        final PostDTO postDTO = post.getPostDTO();
        postDTO.setLikeFlag(PostLikeFlag.LIKE.getCode());
        // A null count is treated as zero, so the first like gives 1; otherwise, for example, 7
        // becomes 8.
        if(null == postDTO.getLikeCount()){
            postDTO.setLikeCount(1L);
        } else {
            postDTO.setLikeCount(postDTO.getLikeCount()+1);
        }
        post.setPostDTO(postDTO);

        // postDTO is final so the anonymous task can capture it for the cache write.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object o, Object... objects) {
                PostCache.updateItem(LikeTopicRequest.this.getContext(), postDTO);
                return null;
            }
        });
    }
}
