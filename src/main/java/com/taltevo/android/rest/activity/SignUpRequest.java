/*
 * Request that signs the user up for an activity and then updates the local caches. After the base
 * handling, the given ActivityDTO gets status 2 and is saved to ActivityCache on a background
 * task. It is also re-serialized into the embedded JSON of its post in PostCache.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ActivitySignupCommand;
import com.taltevo.rest.activity.SignupRestResponse;
import com.taltevo.rest.forum.PostDTO;

//活动报名
public class SignUpRequest extends RestRequestBase {
    /**
     * May be null. The task then fetches the post by the activity's post id and stores it back
     * into this field.
     */
    private PostDTO postDTO;
    private ActivityDTO activityDTO;

    public SignUpRequest(Context context, ActivitySignupCommand cmd, ActivityDTO activityDTO, PostDTO postDTO) {
        super(context, cmd);

        setApi("/activity/signup");
        setResponseClazz(SignupRestResponse.class);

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

        // The status is set before the task starts, so the cached activity and the post's embedded
        // JSON both record it.
        activityDTO.setUserActivityStatus(2);

        //更新缓存
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()){
            @Override
            protected Object doInBackground(Object weakReference, Object... params) {
                ActivityCache.updateItem(SignUpRequest.this.getContext(), activityDTO);

                if(postDTO == null)
                    postDTO = PostCache.getById(SignUpRequest.this.getContext(), activityDTO.getPostId());

                // If the post was neither passed in nor found in the cache, only the activity
                // cache is updated.
                if(postDTO != null){
                    postDTO.setEmbeddedJson(GsonHelper.toJson(activityDTO));
                    PostCache.updateItem(SignUpRequest.this.getContext(), postDTO);
                }


                return null;
            }
        });
    }
}
