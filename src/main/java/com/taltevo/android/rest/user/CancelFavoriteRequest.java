/*
 * Cancels a user's favorite on the server and then brings local state in line with it. The object
 * passed in is a forum Post or an ActivityDTO, and the command's target type decides which. For a
 * topic, the post's favorite flag is cleared and its entry is removed from the favorite-topics
 * cache. For an activity, the flag is set to cancelled and a background task removes it from the
 * favorite-activities cache and writes it back through updateItem.
 */
package com.taltevo.android.rest.user;

import android.content.Context;

import com.taltevo.android.cache.ActivityCache;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.forum.Post;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.business.FavoriteFlagType;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.user.CancelUserFavoriteCommand;
import com.taltevo.rest.user.ListUserFavoriteActivityCommand;
import com.taltevo.rest.user.ListUserFavoriteTopicCommand;
import com.taltevo.rest.user.UserFavoriteTargetType;

public class CancelFavoriteRequest extends RestRequestBase {

    /**
     * A Post for topic targets and an ActivityDTO for activity targets; when it is null, no local
     * update is done.
     */
    private Object target;

    public CancelFavoriteRequest(Context context, CancelUserFavoriteCommand cancelUserFavoriteCommand, Object post) {
        super(context, cancelUserFavoriteCommand);
        setApi("/user/cancelFavorite");
        this.target = post;
    }

    /**
     * Builds a throwaway favorite-topics list request only to read its API key, so the removal
     * uses the same key that request would use.
     */
    private String getTopicApiKey() {
        ListUserFavoriteTopicCommand command = new ListUserFavoriteTopicCommand();
        return new ListTopicFavoriteRequest(getContext(), command).getApiKey();
    }


    public ActivityDTO getActivityDTO() {
        return target instanceof ActivityDTO ? (ActivityDTO) target : null;
    }

    public Post getPost() {
        return target == null ? null : (Post) target;
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        CancelUserFavoriteCommand cancelUserFavoriteCommand = (CancelUserFavoriteCommand) getCommand();
        String targetType = cancelUserFavoriteCommand.getTargetType();
        // With no target there is nothing local to update, so only the server call takes effect.
        if (target == null){
            return;
        }
        if (targetType.equals(UserFavoriteTargetType.TOPIC.getCode())) {
            Post post = (Post) target;
            PostDTO postDTO = post.getPostDTO();
            postDTO.setFavoriteFlag((byte) 0);
            post.setPostDTO(postDTO);
            // Removes the entry whose id is the command's target id from the cache under the
            // favorite-topics key.
            PostCache.deleteItemBySence(getContext(), getTopicApiKey(), ((CancelUserFavoriteCommand) getCommand()).getTargetId());
        }else if(targetType.equals(UserFavoriteTargetType.ACTIVITY.getCode())){
            final ActivityDTO activityDTO = (ActivityDTO) target;
            activityDTO.setFavoriteFlag(FavoriteFlagType.CANCEL_FAVORITE.getCode());
            // The activity cache writes run on a background task rather than in this handler.
            ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getContext()) {
                @Override
                protected Object doInBackground(Object ref, Object... params) {
                    // Deletes the activity from the favorite-activities entry first, then writes
                    // the changed activity back so its cancelled flag is stored.
                    ActivityCache.deleteByApiKey(getContext(), getActivityApiKey(), activityDTO);
                    ActivityCache.updateItem(getContext(),activityDTO);
                    return null;
                }
            });
        }else if(targetType.equals(UserFavoriteTargetType.BIZ.getCode())){

        }
    }

    /**
     * Uses the same key lookup as getTopicApiKey, but for the favorite-activities list request.
     */
    private String getActivityApiKey() {
        ListUserFavoriteActivityCommand command = new ListUserFavoriteActivityCommand();
        return new ListActivityFavoriteRequest(getContext(), command).getApiKey();
    }
}
