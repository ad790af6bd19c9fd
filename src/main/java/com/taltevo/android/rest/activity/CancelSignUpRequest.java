/*
 * Request that cancels the user's sign-up for an activity and then brings the local caches in
 * line. After the base handling, the given ActivityDTO gets status 1 and a background task saves
 * it to ActivityCache. The task then refreshes the post that embeds the activity as JSON, so both
 * cached views agree.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityCancelSignupCommand;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.CancelSignupRestResponse;
import com.taltevo.rest.forum.PostDTO;

//活动报名取消
public class CancelSignUpRequest extends RestRequestBase {
    /**
     * Optional. When it is null, the background task loads the post from PostCache by the
     * activity's post id and keeps it in this field.
     */
    private PostDTO postDTO;
    private ActivityDTO activityDTO;

    public CancelSignUpRequest(Context context, ActivityCancelSignupCommand cmd, ActivityDTO activityDTO, PostDTO postDTO) {
        super(context, cmd);

        setApi("/activity/cancelSignup");
        setResponseClazz(CancelSignupRestResponse.class);

        this.activityDTO = activityDTO;
        this.postDTO = postDTO;
    }

    public ActivityDTO getActivityDTO() {
        return activityDTO;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        if(activityDTO == null)
            return ;

        // The status is changed before the task starts, so both the cached activity and the JSON
        // embedded in the post carry 1.
        activityDTO.setUserActivityStatus(1);

        //更新缓存
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()){
            @Override
            protected Object doInBackground(Object weakReference, Object... params) {
                ActivityCache.updateItem(CancelSignUpRequest.this.getContext(), activityDTO);

                if(postDTO == null)
                    postDTO = PostCache.getById(CancelSignUpRequest.this.getContext(), activityDTO.getPostId());

                // If no post was passed in and none is cached, only the activity cache is updated.
                if(postDTO != null){
                    postDTO.setEmbeddedJson(GsonHelper.toJson(activityDTO));
                    PostCache.updateItem(CancelSignUpRequest.this.getContext(), postDTO);
                }


                return null;
            }
        });
    }
}
