/*
 * Marks a forum post as a favorite on the server, then sets the favorite flag to 1 on the
 * in-memory Post. For topic targets it also adds the post to this request's cache on a background
 * task. The Post given to the constructor is required, because the result handler reads it.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.forum.Post;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.user.AddUserFavoriteCommand;
import com.taltevo.rest.user.UserFavoriteTargetType;

public class FavoriteRequest extends RestRequestBase {
    private Post post;

    public FavoriteRequest(Context context, AddUserFavoriteCommand addUserFavoriteCommand, Post post) {
        super(context, addUserFavoriteCommand);
        setApi("/user/userFavorite");
        this.post = post;
    }

    public Post getPost() {
        return post;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // The flag is set for every target type; only the cache write depends on the type.
        PostDTO postDTO = post.getPostDTO();
        postDTO.setFavoriteFlag((byte) 1);
        post.setPostDTO(postDTO);
        AddUserFavoriteCommand command = (AddUserFavoriteCommand) getCommand();
        if (command.getTargetType().equals(UserFavoriteTargetType.TOPIC.getCode())) {
            ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
                @Override
                protected Object doInBackground(Object ref, Object... params) {
                    // Keyed by this request's own API key, so the post is added to that cache.
                    PostCache.cacheNew(getContext(), getApiKey(), post.getPostDTO());
                    return null;
                }
            });
        }
   }
}
