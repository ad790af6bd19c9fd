/*
 * Changes the status of a lost-and-found post. When the result arrives, the LostAndFoundDTO held
 * as embedded JSON in the Post's PostDTO is decoded and its status is replaced with the command's.
 * The DTO is re-encoded into the same PostDTO, which is then written to PostCache in an async
 * task. Because getPost returns the Post that was edited, callers see the updated embedded JSON.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.forum.Post;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.LostAndFoundCommand;
import com.taltevo.rest.forum.LostAndFoundDTO;
import com.taltevo.rest.forum.PostDTO;

public class UpdateLostAndFoundRequest extends RestRequestBase {


    public UpdateLostAndFoundRequest(Context context, LostAndFoundCommand cmd, Post post) {
        super(context, cmd);

        setApi("/forum/updateLostAndFound");

        this.post = post;
    }

    private Post post;

    public Post getPost() {
        return post;
    }

    @Override
    protected void onBackgroundResult() {
        final LostAndFoundCommand cmd = (LostAndFoundCommand) getCommand();
        final PostDTO postDTO = post.getPostDTO();
        LostAndFoundDTO lsDTO = GsonHelper.fromJson(postDTO.getEmbeddedJson(),LostAndFoundDTO.class);
        // If decoding gives no DTO, the method stops here, so neither the Post nor the cache is
        // changed.
        if (lsDTO == null) {
            return;
        }
        // The command supplies only the status; the other decoded fields are re-encoded as read.
        lsDTO.setStatus(cmd.getStatus());

        //update the embededJson form PostDTO
        String gsonString = GsonHelper.toJson(lsDTO);
        postDTO.setEmbeddedJson(gsonString);

        post.setPostDTO(postDTO);

        // postDTO is final so the anonymous task can capture it and store the edited post in
        // PostCache.
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object o, Object... objects) {
                PostCache.updateItem(UpdateLostAndFoundRequest.this.getContext(), postDTO);
                return null;
            }
        });
    }
}
