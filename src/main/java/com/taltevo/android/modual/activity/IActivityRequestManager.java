/*
 * Declares the server calls of the activity screens. Each takes a RestCallback that receives the
 * answer, so callers learn the outcome through that callback, not a return value.
 */
package com.taltevo.android.modual.activity;

import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ActivitySignupCommand;
import com.taltevo.rest.forum.PostDTO;

import java.math.BigDecimal;

/**
 * The activity and topic calls of the activity screens (ActivityRequestManager runs them).
 */
public interface IActivityRequestManager {

    void getQRCodeInfo(String qrCode, RestCallback callback);

    void createSignUpOrder(Long activity, BigDecimal payPrice, RestCallback callback);

    /**
     * pageAnchor is passed on to pick where the listing of attachments continues.
     */
    void listActivityAttachments(Long activityId, Long pageAnchor, RestCallback callback);

    /**
     * The PostDTO goes along with the activity, both for signing up here and for cancelling below.
     */
    void enroll(ActivityDTO dto, ActivitySignupCommand cmd, PostDTO postDTO, RestCallback callback);

    void enrollCancel(ActivityDTO dto, PostDTO postDTO, RestCallback callback);

    void addUserFavorite(Long localPostId, ActivityDTO dto, RestCallback callback);

    void cancelUserFavorite(Long localPostId, ActivityDTO dto, RestCallback callback);

    void deleteTopic(Long communityId, Long topicId, Long forumId, RestCallback callback);

    void getTopic(Long communityId, Long topicId, RestCallback callback);
}
