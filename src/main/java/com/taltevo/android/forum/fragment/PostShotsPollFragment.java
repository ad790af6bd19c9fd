/*
 * Specializes PostShotsFragment for the "mine/poll" route by returning UserFavoriteTargetType's
 * POLL code from fetchDataIfReady.
 */
package com.taltevo.android.forum.fragment;

import com.taltevo.android.annotation.Router;
import com.taltevo.rest.user.UserFavoriteTargetType;

@Router(intParams = "actionType", value = {"mine/poll"})
public class PostShotsPollFragment extends PostShotsFragment {

    @Override
    protected String fetchDataIfReady() {
        return UserFavoriteTargetType.POLL.getCode();
    }
}
