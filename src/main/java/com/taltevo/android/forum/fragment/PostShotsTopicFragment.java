/*
 * Specializes PostShotsFragment for the "mine/topic" route by returning UserFavoriteTargetType's
 * TOPIC code from fetchDataIfReady.
 */
package com.taltevo.android.forum.fragment;

import com.taltevo.android.annotation.Router;
import com.taltevo.rest.user.UserFavoriteTargetType;

@Router(intParams = "actionType",value = {"mine/topic"})
public class PostShotsTopicFragment extends PostShotsFragment {

    @Override
    protected String fetchDataIfReady() {
        return UserFavoriteTargetType.TOPIC.getCode();
    }
}
