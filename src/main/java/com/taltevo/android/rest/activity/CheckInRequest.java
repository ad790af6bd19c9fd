/*
 * Request that checks the user in to an activity and then updates the local caches. After the base
 * handling, the given ActivityDTO gets status 3 and is saved to ActivityCache on a background
 * task, and its JSON is embedded into the related cached post.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityCheckinCommand;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.CheckinRestResponse;
import com.taltevo.rest.forum.PostDTO;

//活动签到
public class CheckInRequest extends RestRequestBase {
    /**
     * Set only through setPostDTO. If it is still null when the task runs, the post is loaded from
     * PostCache using the activity's post id.
     */
    private PostDTO postDTO;
    private ActivityDTO activityDTO;

    public CheckInRequest(Context context, ActivityCheckinCommand cmd, ActivityDTO activityDTO) {
        super(context, cmd);

        setApi("/activity/checkin");
        setResponseClazz(CheckinRestResponse.class);

        this.activityDTO = activityDTO;
    }

    public ActivityDTO getActivityDTO() {
        return activityDTO;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        // With no activity to update there is nothing to cache, so the method stops after the base
        // handling.
        if(activityDTO == null)
            return ;

        activityDTO.setUserActivityStatus(3);

        //更新缓存
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()){
            @Override
            protected Object doInBackground(Object weakReference, Object... params) {
                ActivityCache.updateItem(CheckInRequest.this.getContext(), activityDTO);

                if(postDTO == null)
                    postDTO = PostCache.getById(CheckInRequest.this.getContext(), activityDTO.getPostId());

                if(postDTO != null){
                    postDTO.setEmbeddedJson(GsonHelper.toJson(activityDTO));
                    PostCache.updateItem(CheckInRequest.this.getContext(), postDTO);
                }


                return null;
            }
        });
    }

    /**
     * Call this before the result arrives so the task uses this post instead of looking one up.
     */
    public void setPostDTO(PostDTO postDTO) {
        this.postDTO = postDTO;
    }
}
