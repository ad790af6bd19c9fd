/*
 * Loads one page of activities posted by an owner and sets flags for an empty page and for whether
 * another page follows. A background task then stores the page in the activity cache. The
 * command's page anchor, read when the task runs, decides whether the cache is replaced or
 * extended.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ListActivitiesReponse;
import com.taltevo.rest.user.ListPostedActivitiesRestResponse;
import com.taltevo.rest.user.ListPostedActivityByOwnerIdCommand;

import java.util.List;

public class ListPostedActivitiesRequest extends RestRequestBase {

    /**
     * The defaults mean not empty and more to come; the handler can only set them the other way.
     */
    private boolean empty = false;
    private boolean hasNext = true;
    private Long nextPageAnchor;

    public ListPostedActivitiesRequest(Context context, ListPostedActivityByOwnerIdCommand listActivityFavoriteCommand) {
        super(context, listActivityFavoriteCommand);
        setApi("/user/listPostedActivities");
        setResponseClazz(ListPostedActivitiesRestResponse.class);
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
        ListPostedActivitiesRestResponse activitiesRestResponse = (ListPostedActivitiesRestResponse) getRestResponse();
        final ListActivitiesReponse activitiesReponse = activitiesRestResponse.getResponse();
        final List<ActivityDTO> activities = activitiesReponse == null ? null : activitiesReponse.getActivities();
        // No response or no anchor leaves this null, which ends paging through hasNext below.
        nextPageAnchor = activitiesReponse != null ? activitiesReponse.getNextPageAnchor() : null;
        if (nextPageAnchor == null) {
            hasNext = false;
        }
        // A null list and a zero-length list both count as empty, and either one is still handed
        // to the cache.
        if (activities == null || activities.size() == 0) {
            empty = true;
        }
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object ref, Object... params) {
                ListPostedActivityByOwnerIdCommand cmd = (ListPostedActivityByOwnerIdCommand) getCommand();

                // No anchor means the first page, so the cached list under this API key is
                // replaced; any later page is added through incrementUpdate.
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
