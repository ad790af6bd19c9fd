/*
 * Request that adds an activity to the user's favorites. Once its result is handled, it marks the
 * given ActivityDTO as favorited and writes it to ActivityCache on a background task.
 */
package com.taltevo.android.rest.activity;

import android.content.Context;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.business.FavoriteFlagType;
import com.taltevo.rest.user.AddUserFavoriteCommand;

//收藏活动
public class AddUserFavoriteRequest extends RestRequestBase {
    /**
     * The caller's DTO, changed in place, so any screen holding the same object sees the new flag.
     * It may be null, in which case no local update happens.
     */
    private ActivityDTO activityDTO;

    public AddUserFavoriteRequest(Context context, AddUserFavoriteCommand cmd, ActivityDTO activityDTO) {
        super(context, cmd);

        setApi("/user/userFavorite");
        setResponseClazz(StringRestResponse.class);

        this.activityDTO = activityDTO;
    }

    public ActivityDTO getActivityDTO() {
        return activityDTO;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        if(activityDTO == null)
            return ;

        // The flag is set before the cache task starts, so the cached copy carries it.
        activityDTO.setFavoriteFlag(FavoriteFlagType.FAVORITE.getCode());

        //更新缓存
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()){

            @Override
            protected Object doInBackground(Object weakReference, Object... params) {
                ActivityCache.updateItem(AddUserFavoriteRequest.this.getContext(), activityDTO);
                return null;
            }
        });
    }
}
