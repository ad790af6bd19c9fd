/*
 * Fetches the forum topic query filters, then on a background task caches them and records the
 * forum of the first filter. The cache is keyed by SceneHelper's token and replaced as a whole.
 * The first filter's forum ID is pushed into the shared ActionsMenuInstance, so other code reads
 * it from there. Nothing is cached or changed when the list is empty or null, when the command is
 * null, or when the response has another type.
 */
package com.taltevo.android.rest.scope;

import android.content.Context;

import com.taltevo.android.cache.TopicQueryFilterCache;
import com.taltevo.android.forum.utils.ActionsMenuInstance;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.ui.forum.ForumGetTopicQueryFiltersRestResponse;
import com.taltevo.rest.ui.forum.GetTopicQueryFilterCommand;
import com.taltevo.rest.ui.forum.TopicFilterDTO;

import java.util.List;

public class GetTopicQueryFiltersRequest extends RestRequestBase {

	public GetTopicQueryFiltersRequest(Context context, GetTopicQueryFilterCommand cmd) {
		super(context, cmd);
		setMethod(0);
		setApi("/ui/forum/getTopicQueryFilters");
		setResponseClazz(ForumGetTopicQueryFiltersRestResponse.class);
	}

	@Override
	protected void onBackgroundResult() {
		super.onBackgroundResult();

		ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {

			@Override
			protected Object doInBackground(Object obj, Object... params) {
				if (getRestResponse() != null && getRestResponse() instanceof ForumGetTopicQueryFiltersRestResponse) {
					List<TopicFilterDTO> filterDTOs = ((ForumGetTopicQueryFiltersRestResponse) getRestResponse()).getResponse();

					GetTopicQueryFilterCommand cmd = (GetTopicQueryFilterCommand) getCommand();

					if (filterDTOs != null && filterDTOs.size() > 0 && cmd != null) {
						TopicQueryFilterCache.updateAll(getContext(), SceneHelper.getToken(), filterDTOs);

						// Only the first filter's forum ID is used, so when filters span several
						// forums, the server's list order decides which one is recorded.
						TopicFilterDTO filterDTO = filterDTOs.get(0);

						ActionsMenuInstance.getInstance().setForumId(filterDTO.getForumId());
					}
				}
				return null;
			}
		});

	}
}
