/*
 * Loads one page of the user's favorite activities and records whether the page was empty and
 * whether more pages follow. A background task then stores the page in the activity cache. A
 * command with no page anchor is treated as the first page and replaces the cached list under this
 * request's API key; later pages are added to it.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ListActivitiesReponse;
import com.taltevo.rest.user.ListActivityFavoriteRestResponse;
import com.taltevo.rest.user.ListUserFavoriteActivityCommand;

import java.util.List;

public class ListActivityFavoriteRequest extends RestRequestBase{

    /**
     * These start as not empty with more pages to come, and the result handler only ever sets them
     * the other way, so an instance reflects one page.
     */
    private boolean empty = false;
    private boolean hasNext = true;
    private Long nextPageAnchor;

    public ListActivityFavoriteRequest(Context context, ListUserFavoriteActivityCommand listUserFavoriteActivityCommand) {
        super(context, listUserFavoriteActivityCommand);
        setApi("/user/listActivityFavorite");
        setResponseClazz(ListActivityFavoriteRestResponse.class);
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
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
        ListActivityFavoriteRestResponse activityFavoriteRestResponse = (ListActivityFavoriteRestResponse) getRestResponse();
        final ListActivitiesReponse listActivitiesReponse = activityFavoriteRestResponse.getResponse();
        final List<ActivityDTO> activities = listActivitiesReponse == null ? null : listActivitiesReponse.getActivities();
        // A missing response or a missing anchor both mean there is no further page, so hasNext
        // becomes false.
        nextPageAnchor = listActivitiesReponse != null ? listActivitiesReponse.getNextPageAnchor() : null;
        if (nextPageAnchor == null) {
            hasNext = false;
        }
        // Example: a page of 0 activities, or a null list, sets empty, and the cache task still
        // runs with that list.
        if (activities == null || activities.size() == 0) {
            empty = true;
        }
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object ref, Object... params) {
                ListUserFavoriteActivityCommand cmd = (ListUserFavoriteActivityCommand) getCommand();
                // A null anchor marks the first page, so the whole cached list is replaced;
                // otherwise the page is added to what is already cached.
                if (cmd.getPageAnchor() == null) {
                    ActivityCache.updateAll(getContext(), getApiKey(), activities);
                } else {
                    ActivityCache.incrementUpdate(getContext(), getApiKey(), activities);
                }
                return null;
            }
        });
    }
}
