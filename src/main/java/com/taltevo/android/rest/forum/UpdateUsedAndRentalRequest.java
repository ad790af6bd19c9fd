/*
 * Sends a status update for a post's embedded item record to /forum/updateUsedAndRental and then
 * patches the locally held post to match. When the result is handled, it parses the post's
 * embedded JSON, overwrites the status with the one from the command, and writes the JSON back
 * onto the post. It then saves the post DTO to the post cache on a background task.
 */
package com.taltevo.android.rest.forum;

import android.content.Context;

import com.taltevo.android.cache.PostCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.Post;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.UsedAndRentalCommand;
import com.taltevo.rest.forum.UsedAndRentalDTO;

public class UpdateUsedAndRentalRequest extends RestRequestBase {
	/**
	 * The post whose embedded JSON is rewritten when the result arrives; callers read the patched
	 * copy back through getPost.
	 */
	private Post post;
	
	public UpdateUsedAndRentalRequest(Context context, UsedAndRentalCommand cmd, Post post) {
		super(context, cmd);
		setApi("/forum/updateUsedAndRental");
		this.post = post;
		ELog.e("usedAndRental", "cmd = "+cmd.toString());
	}

	public Post getPost() {
		return post;
	}

	@Override
	protected void onBackgroundResult() {

		UsedAndRentalCommand cmd = (UsedAndRentalCommand) getCommand();
		final PostDTO postDto = post.getPostDTO();

		// When parsing gives null, the method returns before the post or the cache is touched.
		// Only the status field changes; every other embedded field is kept as parsed.
		UsedAndRentalDTO expandDto = GsonHelper.fromJson(postDto.getEmbeddedJson(), UsedAndRentalDTO.class);
		if(expandDto == null){
			return;
		}

		// 设置物品状态
		expandDto.setStatus(cmd.getStatus());

		// The re-serialized JSON replaces the old embedded string, and the same DTO is set back so
		// getPost reflects the new status.
		postDto.setEmbeddedJson(GsonHelper.toJson(expandDto));
		post.setPostDTO(postDto);

		// The cache write runs off the calling thread; postDto is final so the inner task can
		// capture it.
		ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()){

			@Override
			protected Object doInBackground(Object o, Object... objects) {
				PostCache.updateItem(getContext(), postDto);
				return null;
			}
		});
	}
}
