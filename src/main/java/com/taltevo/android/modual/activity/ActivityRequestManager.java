/*
 * Sends the activity page's server calls: QR code lookup, signup orders, attachments, enrolment
 * and its cancellation, check-in, favorites, and forum topic fetch and delete. Each method fills a
 * command object, wraps it in a request bound to the hosting activity, sets the caller's callback
 * and a fixed numeric id, and hands request.call() to the activity's executeRequest. Results reach
 * the caller only through the RestCallback it passes in. The ids are distinct across all these
 * methods, from 1001 for getTopic to 1015 for the signup order.
 */
package com.taltevo.android.modual.activity;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.rest.activity.AddUserFavoriteRequest;
import com.taltevo.android.rest.activity.CancelSignUpRequest;
import com.taltevo.android.rest.activity.CheckInRequest;
import com.taltevo.android.rest.activity.CreateSignUpOrderV3Request;
import com.taltevo.android.rest.activity.ListActivityAttachmentsRequest;
import com.taltevo.android.rest.activity.SignUpRequest;
import com.taltevo.android.rest.forum.DeleteTopicRequest;
import com.taltevo.android.rest.forum.GetTopicRequest;
import com.taltevo.android.rest.qrcode.GetQRCodeInfoRequest;
import com.taltevo.android.rest.user.CancelFavoriteRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.rest.activity.ActivityCancelSignupCommand;
import com.taltevo.rest.activity.ActivityCheckinCommand;
import com.taltevo.rest.activity.ActivityDTO;
import com.taltevo.rest.activity.ActivitySignupCommand;
import com.taltevo.rest.activity.CreateSignupOrderV3Command;
import com.taltevo.rest.activity.ListActivityAttachmentsCommand;
import com.taltevo.rest.forum.DeleteTopicCommand;
import com.taltevo.rest.forum.GetTopicCommand;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.qrcode.GetQRCodeInfoCommand;
import com.taltevo.rest.user.AddUserFavoriteCommand;
import com.taltevo.rest.user.CancelUserFavoriteCommand;
import com.taltevo.rest.user.UserFavoriteTargetType;

import java.math.BigDecimal;

public class ActivityRequestManager implements IActivityRequestManager {

    /**
     * The activity given here serves both as the context for every request and as the one that
     * executes it.
     */
    private BaseFragmentActivity mActivity;

    public ActivityRequestManager(BaseFragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * The owner id comes from the current community and the client app name from the app config's
     * realm, so callers supply only the activity id and the price.
     */
    private void sendSignUpOrderRequest(Long activityId, BigDecimal payPrice, RestCallback callback) {
        CreateSignupOrderV3Command cmd = new CreateSignupOrderV3Command();
        cmd.setActivityId(activityId);
        cmd.setOwnerId(CommunityHelper.getCommunityId());
        cmd.setPayPrice(payPrice);
        cmd.setClientAppName(TaltevoApp.getBaseConfig().getRealm());

        CreateSignUpOrderV3Request request = new CreateSignUpOrderV3Request(mActivity, cmd);

        request.setRestCallback(callback);
        request.setId(1015);
        mActivity.executeRequest(request.call());
    }

    @Override
    public void getQRCodeInfo(String qrCode, RestCallback callback) {
        GetQRCodeInfoCommand cmd = new GetQRCodeInfoCommand();
        cmd.setQrid(qrCode);
        GetQRCodeInfoRequest request = new GetQRCodeInfoRequest(mActivity, cmd);
        request.setId(1007);
        request.setRestCallback(callback);
        mActivity.executeRequest(request.call());
    }

    @Override
    public void createSignUpOrder(Long activity, BigDecimal payPrice, RestCallback callback) {
        sendSignUpOrderRequest(activity, payPrice, callback);
    }

    @Override
    public void listActivityAttachments(Long activityId, Long pageAnchor, RestCallback callback) {
        // pageAnchor is passed unchanged so callers page through attachments by handing back the
        // anchor from the previous reply.
        ListActivityAttachmentsCommand cmd = new ListActivityAttachmentsCommand();
        cmd.setActivityId(activityId);
        cmd.setPageAnchor(pageAnchor);
        ListActivityAttachmentsRequest request = new ListActivityAttachmentsRequest(mActivity, cmd);
        request.setRestCallback(callback);
        request.setId(1011);
        mActivity.executeRequest(request.call());
    }

    @Override
    public void enroll(ActivityDTO dto, ActivitySignupCommand cmd, PostDTO postDTO, RestCallback callback) {
        // The caller builds the signup command itself; the activity and post objects go into the
        // request with it.
        SignUpRequest request = new SignUpRequest(mActivity, cmd, dto, postDTO);
        request.setId(1004);
        request.setRestCallback(callback);
        mActivity.executeRequest(request.call());
    }

    @Override
    public void enrollCancel(ActivityDTO dto, PostDTO postDTO, RestCallback callback) {
        ActivityCancelSignupCommand cmd = new ActivityCancelSignupCommand();
        // A null dto still sends a request, with a null activity id in the command.
        cmd.setActivityId(dto == null ? null : dto.getActivityId());
        CancelSignUpRequest request = new CancelSignUpRequest(mActivity, cmd, dto, postDTO);
        request.setId(1005);
        request.setRestCallback(callback);
        mActivity.executeRequest(request.call());
    }

    public void checkIn(ActivityDTO dto, Long signupId, PostDTO postDTO, RestCallback callback) {
        ActivityCheckinCommand cmd = new ActivityCheckinCommand();
        // The command's activity id field is filled from signupId, not from dto. The dto and post
        // go to the request separately.
        cmd.setActivityId(signupId);
        CheckInRequest request = new CheckInRequest(mActivity, cmd, dto);
        request.setPostDTO(postDTO);
        request.setId(1006);
        request.setRestCallback(callback);
        mActivity.executeRequest(request.call());
    }

    @Override
    public void addUserFavorite(Long localPostId, ActivityDTO dto, RestCallback callback) {
        AddUserFavoriteCommand cmd = new AddUserFavoriteCommand();
        // Favorites use the ACTIVITY target type, with the given local post id as the target id.
        cmd.setTargetId(localPostId);
        cmd.setTargetType(UserFavoriteTargetType.ACTIVITY.getCode());
        AddUserFavoriteRequest request = new AddUserFavoriteRequest(mActivity, cmd, dto);
        request.setId(1002);
        request.setRestCallback(callback);
        mActivity.executeRequest(request.call());
    }

    @Override
    public void cancelUserFavorite(Long localPostId, ActivityDTO dto, RestCallback callback) {
        // Must use the same target type and id as addUserFavorite to undo that favorite.
        CancelUserFavoriteCommand cmd = new CancelUserFavoriteCommand();
        cmd.setTargetId(localPostId);
        cmd.setTargetType(UserFavoriteTargetType.ACTIVITY.getCode());
        CancelFavoriteRequest request = new CancelFavoriteRequest(mActivity, cmd, dto);
        request.setId(1003);
        request.setRestCallback(callback);
        mActivity.executeRequest(request.call());
    }

    @Override
    public void deleteTopic(Long communityId, Long topicId, Long forumId, RestCallback callback) {
        DeleteTopicCommand cmd = new DeleteTopicCommand();
        // The community id goes into the command's forum id field, while forumId goes to the
        // request itself. forumId is unboxed here, so it must not be null.
        cmd.setForumId(communityId);
        cmd.setTopicId(topicId);
        DeleteTopicRequest request = new DeleteTopicRequest(mActivity, cmd, forumId.longValue());
        request.setRestCallback(callback);
        request.setId(1009);
        mActivity.executeRequest(request.call());
    }

    @Override
    public void getTopic(Long communityId, Long topicId, RestCallback callback) {
        GetTopicCommand cmd = new GetTopicCommand();
        // As in deleteTopic, the community id fills the command's forum id.
        cmd.setForumId(communityId);
        cmd.setTopicId(topicId);
        GetTopicRequest request = new GetTopicRequest(mActivity, cmd);
        request.setId(1001);
        request.setRestCallback(callback);
        mActivity.executeRequest(request.call());
    }

}
