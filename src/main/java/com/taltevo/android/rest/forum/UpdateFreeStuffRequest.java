/*
 * Changes the status of a free-stuff post. When the result arrives, the FreeStuffDTO stored as
 * embedded JSON in the Post's PostDTO is decoded and given the command's status. It is then
 * re-encoded and put back into the same PostDTO, which an async task writes to PostCache. getPost
 * returns that same Post, so its embedded JSON holds the new status.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.forum.Post;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.FreeStuffCommand;
import com.taltevo.rest.forum.FreeStuffDTO;
import com.taltevo.rest.forum.PostDTO;

public class UpdateFreeStuffRequest extends RestRequestBase {

    public UpdateFreeStuffRequest(Context context, FreeStuffCommand cmd, Post post) {
        super(context, cmd);

        setApi("/forum/updateFreeStuff");

        this.post = post;
    }

    private Post post;

    public Post getPost() {
        return post;
    }

    @Override
    protected void onBackgroundResult() {
        final FreeStuffCommand cmd = (FreeStuffCommand) getCommand();
        final PostDTO postDTO = post.getPostDTO();
        FreeStuffDTO freeStuffDTO =  GsonHelper.fromJson(postDTO.getEmbeddedJson(), FreeStuffDTO.class);
        // If the embedded JSON gives no DTO, the method returns before touching the Post or the
        // cache.
        if (freeStuffDTO == null) {
            return;
        }
        // Only status is taken from the command; every other field is written back from what was
        // decoded.
        freeStuffDTO.setStatus(cmd.getStatus());

        //update the embededJson form PostDTO
        String gsonString = GsonHelper.toJson(freeStuffDTO);
        postDTO.setEmbeddedJson(gsonString);

        post.setPostDTO(postDTO);

        // postDTO is final so the anonymous task can capture it for the cache write.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object o, Object... objects) {
                PostCache.updateItem(UpdateFreeStuffRequest.this.getContext(), postDTO);
                return null;
            }
        });
    }
}
