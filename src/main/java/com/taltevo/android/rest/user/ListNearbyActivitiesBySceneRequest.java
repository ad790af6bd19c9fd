/*
 * Loads one page of nearby activities for a scene and keeps the next page anchor and an empty
 * flag. A background task then stores the page in the activity cache. A command with no page
 * anchor replaces the cached list under this request's API key, while a later page is added to it.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ListActivitiesReponse;
import com.taltevo.rest.ui.activity.ListNearbyActivitiesBySceneCommand;
import com.taltevo.rest.ui.user.UserListNearbyActivitiesBySceneRestResponse;

import java.util.List;

public class ListNearbyActivitiesBySceneRequest extends RestRequestBase {
    /**
     * Stays null when there is no response body or the server sends no anchor.
     */
    private Long nextAnchor = null;
    private boolean empty = false;

    public ListNearbyActivitiesBySceneRequest(Context context, ListNearbyActivitiesBySceneCommand listNearbyActivitiesBySceneCommand) {
        super(context, listNearbyActivitiesBySceneCommand);
        setApi("/ui/activity/listNearbyActivitiesByScene");
        setResponseClazz(UserListNearbyActivitiesBySceneRestResponse.class);
    }


    public Long getNextAnchor() {
        return nextAnchor;
    }

    public boolean isEmpty() {
        return empty;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        UserListNearbyActivitiesBySceneRestResponse restResponse = (UserListNearbyActivitiesBySceneRestResponse) getRestResponse();
        final ListActivitiesReponse response = restResponse.getResponse();
        // With no response body, the page counts as empty and the cache is left unchanged. An
        // empty list, by contrast, still reaches the cache.
        if (response == null){
            empty = true;
            return;
        }
        nextAnchor = response.getNextPageAnchor();
        final List<ActivityDTO> activities = response.getActivities();

        // Example: a first page with no activities sets empty and is still passed to updateAll,
        // which replaces the cached list.
        if (activities == null || activities.size() == 0){
            empty = true;
        }
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
            @Override
            protected Object doInBackground(Object ref, Object... params) {
                ListNearbyActivitiesBySceneCommand cmd = (ListNearbyActivitiesBySceneCommand) getCommand();
                // A null anchor marks the first page.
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
