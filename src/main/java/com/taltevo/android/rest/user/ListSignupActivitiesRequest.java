/*
 * Sends a signup-activities list command to "/user/listSignupActivities" and, once the response
 * arrives, records paging state and writes the returned activities into ActivityCache on a
 * separate async task. A first page (a command with no page anchor) replaces the cached set
 * through updateAll, and later pages go through incrementUpdate. After the result, callers read
 * getNextAnchor, isHasNext and isEmpty to decide whether to ask for another page.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.activity.ListActivitiesReponse;
import com.taltevo.rest.user.ListSignupActivitiesCommand;
import com.taltevo.rest.user.ListSignupActivitiesRestResponse;

import java.util.List;

public class ListSignupActivitiesRequest extends RestRequestBase {

	private Long nextAnchor = null;

	/**
	 * Starts true and is cleared only when a response arrives with no next-page anchor, so a null
	 * response body leaves it true.
	 */
	private boolean hasNext = true;

    /**
     * Set when the page has a null or empty activity list; nothing in this class resets it.
     */
    private boolean empty = false;

	public ListSignupActivitiesRequest(Context context, ListSignupActivitiesCommand command) {
		super(context, command);

		setApi("/user/listSignupActivities");
		setResponseClazz(ListSignupActivitiesRestResponse.class);
	}

	public Long getNextAnchor() {
		return nextAnchor;
	}

    public boolean isEmpty(){
        return this.empty;
    }

	public boolean isHasNext() {
		return hasNext;
	}

	@Override
	protected void onBackgroundResult() {
		super.onBackgroundResult();

		ListSignupActivitiesRestResponse restResponse = (ListSignupActivitiesRestResponse)getRestResponse();
		ListActivitiesReponse response = restResponse.getResponse();
		// With no response body the paging fields keep their defaults and the cache is left
		// untouched.
		if(response == null)
			return;
		final List activities = response.getActivities();

		this.nextAnchor = response.getNextPageAnchor();
		if(nextAnchor == null) {
			hasNext = false;
		}

        if(activities == null || activities.size() == 0){
            empty = true;
        }

		// The cache write runs off this thread and receives the list reference captured above.
		ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
			@Override
			protected Object doInBackground(Object target, Object... params) {
				ListSignupActivitiesCommand cmd = (ListSignupActivitiesCommand)ListSignupActivitiesRequest.this.getCommand();

				// The command's anchor picks the cache mode: a null anchor replaces the whole
				// cached set, and any anchor merges this page into it.
				if(cmd.getPageAnchor() == null) {
					ActivityCache.updateAll(ListSignupActivitiesRequest.this.getContext(), ListSignupActivitiesRequest.this.getApiKey(), activities);
				} else {
					ActivityCache.incrementUpdate(ListSignupActivitiesRequest.this.getContext(), ListSignupActivitiesRequest.this.getApiKey(), activities);
				}

				return null;
			}
		});
	}

}
