/*
 * Request for one page of official activities for a scene, which exposes paging state and
 * refreshes ActivityCache. When the result is handled, it records the next page anchor and whether
 * the page was empty. It then writes the returned list to the cache under this request's API key
 * on a background task: updateAll is used for a first page and incrementUpdate for later pages.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.ui.activity.ActivityListOfficialActivitiesBySceneRestResponse;
import com.taltevo.rest.ui.activity.ListOfficialActivitiesBySceneCommand;
import com.taltevo.rest.ui.activity.ListOfficialActivitiesBySceneReponse;

import java.util.List;

public class ListOfficialActivitiesBySceneRequest extends RestRequestBase {

    /**
     * Null until a response body arrives; a missing body leaves the previous value in place.
     */
    private Long nextAnchor = null;
    /**
     * 是否是最后一页：true 最后一页，没有数据了
     */
    private boolean empty = false;
    public ListOfficialActivitiesBySceneRequest(Context context, ListOfficialActivitiesBySceneCommand cmd) {
        super(context, cmd);

        setApi("/ui/activity/listOfficialActivitiesByScene");
        setResponseClazz(ActivityListOfficialActivitiesBySceneRestResponse.class);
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
        ActivityListOfficialActivitiesBySceneRestResponse response = (ActivityListOfficialActivitiesBySceneRestResponse) getRestResponse();
        ListOfficialActivitiesBySceneReponse res = response.getResponse();
        // A missing body marks the list as finished and skips the cache update entirely.
        if(res == null){
           empty = true;
            return ;
        }
        nextAnchor = res.getNextPageAnchor();

        final List activities = res.getActivities();

        // An empty page still passes its null or empty list to the cache step below.
        if(activities  == null || activities.size()==0){
            empty = true;
        }
        //更新缓存
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()){
            @Override
            protected Object doInBackground(Object weakReference, Object... params) {
                // A null page anchor on the command means the first page was requested, so the
                // whole cached set for the API key is replaced. Any other anchor adds to it
                // through incrementUpdate.
                if(((ListOfficialActivitiesBySceneCommand)ListOfficialActivitiesBySceneRequest.this.getCommand()).getPageAnchor() == null)
                    ActivityCache.updateAll(ListOfficialActivitiesBySceneRequest.this.getContext(), ListOfficialActivitiesBySceneRequest.this.getApiKey(), activities);
                else
                    ActivityCache.incrementUpdate(ListOfficialActivitiesBySceneRequest.this.getContext(), ListOfficialActivitiesBySceneRequest.this.getApiKey(), activities);

                return null;
            }
        });
    }

}
